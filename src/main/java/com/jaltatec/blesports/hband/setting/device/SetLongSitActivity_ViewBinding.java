/*
 * Connects SetLongSitActivity's annotated fields and handlers to views in its layout. The
 * constructor looks up each required view, assigns the text views and checkbox to the activity,
 * and attaches listeners that forward to onSwitch, onItemWeek, onItemAm, onItemPm and onBack. It
 * keeps its own references to the listened views so unbind can detach every listener and null
 * every field, after which it cannot be unbound again.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class SetLongSitActivity_ViewBinding implements Unbinder {
  private SetLongSitActivity target;

  private View checkboxView;
  private View weekItemView;
  private View amItemView;
  private View pmItemView;
  private View backView;

  @UiThread
  public SetLongSitActivity_ViewBinding(SetLongSitActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetLongSitActivity_ViewBinding(final SetLongSitActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws an exception naming the field or method if the id is missing
    // from the layout or has the wrong type.
    target.weekTv = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'weekTv'", TextView.class);
    target.amTv = Utils.findRequiredViewAsType(source, R.id.tv_am, "field 'amTv'", TextView.class);
    target.pmTv = Utils.findRequiredViewAsType(source, R.id.tv_pm, "field 'pmTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.checkbox, "field 'checkbox' and method 'onSwitch'");
    target.checkbox = Utils.castView(view, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    checkboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSwitch();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_week, "method 'onItemWeek'");
    weekItemView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemWeek();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_am, "method 'onItemAm'");
    amItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemAm();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_pm, "method 'onItemPm'");
    pmItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemPm();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetLongSitActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of touching already cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weekTv = null;
    target.amTv = null;
    target.pmTv = null;
    target.checkbox = null;

    ((CompoundButton) checkboxView).setOnCheckedChangeListener(null);
    checkboxView = null;
    weekItemView.setOnClickListener(null);
    weekItemView = null;
    amItemView.setOnClickListener(null);
    amItemView = null;
    pmItemView.setOnClickListener(null);
    pmItemView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
