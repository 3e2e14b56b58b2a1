/*
 * Binds BloodPressureFragment's four text views and start button to the layout and wires the
 * button's click to onStartBtnClicked; unbind() undoes both. It is used by ButterKnife.bind(this,
 * view) in the fragment's onViewCreated.
 */
package com.jaltatec.blesports.hband.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class BloodPressureFragment_ViewBinding implements Unbinder {
  private BloodPressureFragment target;

  private View view2131296498;

  @UiThread
  public BloodPressureFragment_ViewBinding(final BloodPressureFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted string names the field in that error.
    target.maxBpTv = Utils.findRequiredViewAsType(source, R.id.tv_max_bp_value, "field 'maxBpTv'", TextView.class);
    target.minBpTv = Utils.findRequiredViewAsType(source, R.id.tv_min_bp_value, "field 'minBpTv'", TextView.class);
    target.avgBpTv = Utils.findRequiredViewAsType(source, R.id.tv_avg_bp_value, "field 'avgBpTv'", TextView.class);
    target.currBpTv = Utils.findRequiredViewAsType(source, R.id.tv_curr_bp_value, "field 'currBpTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_start_bp, "field 'startBtn' and method 'onStartBtnClicked'");
    target.startBtn = Utils.castView(view, R.id.iv_start_bp, "field 'startBtn'", ImageView.class);
    // The button view is kept so unbind can remove its listener.
    view2131296498 = view;
    // DebouncingOnClickListener drops clicks that arrive too close together before calling the
    // fragment.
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
    BloodPressureFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.maxBpTv = null;
    target.minBpTv = null;
    target.avgBpTv = null;
    target.currBpTv = null;
    target.startBtn = null;

    // Clearing the listener drops the anonymous listener's reference to the fragment.
    view2131296498.setOnClickListener(null);
    view2131296498 = null;
  }
}
