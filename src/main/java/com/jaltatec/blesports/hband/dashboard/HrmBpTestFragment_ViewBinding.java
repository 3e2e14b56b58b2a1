/*
 * Binds an HrmBpTestFragment to its layout. The constructor stores three required views in the
 * fragment's fields and routes clicks on the start button to onStartBtnClicked through a
 * debouncing listener. unbind undoes each step.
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

public class HrmBpTestFragment_ViewBinding implements Unbinder {
  private HrmBpTestFragment target;

  /**
   * Kept so unbind can remove the click listener, because the fragment has no field for this
   * button.
   */
  private View startBtnView;

  @UiThread
  public HrmBpTestFragment_ViewBinding(final HrmBpTestFragment target, View source) {
    this.target = target;

    target.bpmTv = Utils.findRequiredViewAsType(source, R.id.tv_bpm, "field 'bpmTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.latest_time, "field 'timeTv'", TextView.class);
    target.dialView = Utils.findRequiredViewAsType(source, R.id.dial_view, "field 'dialView'", HrmTestDialView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_start, "method 'onStartBtnClicked'");
    startBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HrmBpTestFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bpmTv = null;
    target.timeTv = null;
    target.dialView = null;

    startBtnView.setOnClickListener(null);
    startBtnView = null;
  }
}
