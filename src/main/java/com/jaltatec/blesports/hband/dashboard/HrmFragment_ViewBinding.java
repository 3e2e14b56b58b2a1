/*
 * Binds an HrmFragment's seven text views from its layout and routes debounced clicks on the test
 * text view to onStartBtnClicked. unbind sets every field to null, removes the listener, and
 * throws if it runs twice.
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

public class HrmFragment_ViewBinding implements Unbinder {
  private HrmFragment target;

  private View testHrmView;

  @UiThread
  public HrmFragment_ViewBinding(final HrmFragment target, View source) {
    this.target = target;

    target.maxBpmTv = Utils.findRequiredViewAsType(source, R.id.tv_max_bpm, "field 'maxBpmTv'", TextView.class);
    target.avgBpmTv = Utils.findRequiredViewAsType(source, R.id.tv_avg_bpm, "field 'avgBpmTv'", TextView.class);
    target.minBpmTv = Utils.findRequiredViewAsType(source, R.id.tv_min_bpm, "field 'minBpmTv'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler, so the message used when the view is
    // missing names both.
    view = Utils.findRequiredView(source, R.id.tv_hrm_test, "field 'testHrmBtn' and method 'onStartBtnClicked'");
    // castView checks that the view found is a TextView before it is stored in testHrmBtn.
    target.testHrmBtn = Utils.castView(view, R.id.tv_hrm_test, "field 'testHrmBtn'", TextView.class);
    testHrmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartBtnClicked();
      }
    });
    target.maxBpTv = Utils.findRequiredViewAsType(source, R.id.tv_max_bp_value, "field 'maxBpTv'", TextView.class);
    target.minBpTv = Utils.findRequiredViewAsType(source, R.id.tv_min_bp_value, "field 'minBpTv'", TextView.class);
    target.avgBpTv = Utils.findRequiredViewAsType(source, R.id.tv_avg_bp_value, "field 'avgBpTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HrmFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.maxBpmTv = null;
    target.avgBpmTv = null;
    target.minBpmTv = null;
    target.testHrmBtn = null;
    target.maxBpTv = null;
    target.minBpTv = null;
    target.avgBpTv = null;

    // This separate reference lets the listener be removed even though target.testHrmBtn was set
    // to null just above.
    testHrmView.setOnClickListener(null);
    testHrmView = null;
  }
}
