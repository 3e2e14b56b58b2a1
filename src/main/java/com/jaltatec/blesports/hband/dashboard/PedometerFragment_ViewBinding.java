/*
 * ButterKnife binder: it looks up the fragment's seven annotated views in the inflated layout and
 * assigns them to its package-visible fields, then nulls them again in unbind.
 * findRequiredViewAsType throws when an id is missing or the view has the wrong type, so binding
 * fails on the first layout mismatch.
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

public class PedometerFragment_ViewBinding implements Unbinder {
  private PedometerFragment target;

  @UiThread
  public PedometerFragment_ViewBinding(PedometerFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the exception message when this lookup fails.
    target.totalStepTv = Utils.findRequiredViewAsType(source, R.id.tv_total_step, "field 'totalStepTv'", TextView.class);
    target.targetStepTv = Utils.findRequiredViewAsType(source, R.id.target_step, "field 'targetStepTv'", TextView.class);
    target.meterValueTv = Utils.findRequiredViewAsType(source, R.id.tv_meter_value, "field 'meterValueTv'", TextView.class);
    target.meterUnitTv = Utils.findRequiredViewAsType(source, R.id.tv_meter_unit, "field 'meterUnitTv'", TextView.class);
    target.timeValueTv = Utils.findRequiredViewAsType(source, R.id.tv_time_value, "field 'timeValueTv'", TextView.class);
    target.kcalValueTv = Utils.findRequiredViewAsType(source, R.id.tv_kcal_value, "field 'kcalValueTv'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PedometerFragment target = this.target;
    // unbind works only once, because target is set to null afterwards and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the views after unbinding.
    target.totalStepTv = null;
    target.targetStepTv = null;
    target.meterValueTv = null;
    target.meterUnitTv = null;
    target.timeValueTv = null;
    target.kcalValueTv = null;
    target.progressBar = null;
  }
}
