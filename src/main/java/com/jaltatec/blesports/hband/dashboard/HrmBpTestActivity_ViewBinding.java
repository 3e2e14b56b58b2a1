/*
 * Binds the activity's three value TextViews and its back button, and releases them on unbind. The
 * one-argument constructor uses the window's decor view as the root, so ids are searched across
 * the whole activity layout. A click on the back button passes through a debouncing listener and
 * calls onBack. unbind clears the fields and that listener, and throws if it is called twice.
 */
package com.jaltatec.blesports.hband.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class HrmBpTestActivity_ViewBinding implements Unbinder {
  private HrmBpTestActivity target;

  /**
   * Kept only so unbind can remove the back button's listener.
   */
  private View view2131296315;

  @UiThread
  public HrmBpTestActivity_ViewBinding(HrmBpTestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HrmBpTestActivity_ViewBinding(final HrmBpTestActivity target, View source) {
    this.target = target;

    View view;
    target.bpmValueTv = Utils.findRequiredViewAsType(source, R.id.tv_hrm_value, "field 'bpmValueTv'", TextView.class);
    target.sbpValueTv = Utils.findRequiredViewAsType(source, R.id.tv_sbp_value, "field 'sbpValueTv'", TextView.class);
    target.dbpValueTv = Utils.findRequiredViewAsType(source, R.id.tv_dbp_value, "field 'dbpValueTv'", TextView.class);
    // The back button has no field; only its click is bound.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    view2131296315 = view;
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
    HrmBpTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bpmValueTv = null;
    target.sbpValueTv = null;
    target.dbpValueTv = null;

    view2131296315.setOnClickListener(null);
    view2131296315 = null;
  }
}
