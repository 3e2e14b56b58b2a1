/*
 * Binds SleepFragment's four time TextViews and its ProgressBar by id from the inflated view, and
 * unbind later clears those fields.
 */
package com.jaltatec.blesports.hband.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class SleepFragment_ViewBinding implements Unbinder {
  private SleepFragment target;

  @UiThread
  public SleepFragment_ViewBinding(SleepFragment target, View source) {
    this.target = target;

    target.totalTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'totalTimeTv'", TextView.class);
    target.goodTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_good_time, "field 'goodTimeTv'", TextView.class);
    target.badTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_bad_time, "field 'badTimeTv'", TextView.class);
    target.awakeTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_awake_time, "field 'awakeTimeTv'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the views, so a second unbind call reaches the null check and
    // throws instead of running twice.
    SleepFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalTimeTv = null;
    target.goodTimeTv = null;
    target.badTimeTv = null;
    target.awakeTimeTv = null;
    target.progressBar = null;
  }
}
