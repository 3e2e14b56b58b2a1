/*
 * Connects SetReminderActivity to its layout. It looks up the list, time text and do-not-disturb
 * checkbox by id, sends checkbox changes to onDisturb, and sends clicks on the back button and the
 * time row to onBack and onTimeSetting. Each handled view is also kept here so unbind can detach
 * its listener and null the activity's fields.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class SetReminderActivity_ViewBinding implements Unbinder {
  private SetReminderActivity target;

  private View disturbCheckboxView;
  private View backView;
  private View timeItemView;

  @UiThread
  public SetReminderActivity_ViewBinding(SetReminderActivity target) {
    // Lookups start from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetReminderActivity_ViewBinding(final SetReminderActivity target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.reminder_list, "field 'listView'", ListView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeTv'", TextView.class);
    // One lookup serves both the field and the handler; the view is kept in disturbCheckboxView
    // for unbind.
    view = Utils.findRequiredView(source, R.id.checkbox_disturb, "field 'disturbCheckbox' and method 'onDisturb'");
    target.disturbCheckbox = Utils.castView(view, R.id.checkbox_disturb, "field 'disturbCheckbox'", CheckBox.class);
    disturbCheckboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onDisturb(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    backView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before calling onBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_time, "method 'onTimeSetting'");
    timeItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeSetting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetReminderActivity target = this.target;
    // Unbinding twice throws; target is cleared first so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.timeTv = null;
    target.disturbCheckbox = null;

    ((CompoundButton) disturbCheckboxView).setOnCheckedChangeListener(null);
    disturbCheckboxView = null;
    backView.setOnClickListener(null);
    backView = null;
    timeItemView.setOnClickListener(null);
    timeItemView = null;
  }
}
