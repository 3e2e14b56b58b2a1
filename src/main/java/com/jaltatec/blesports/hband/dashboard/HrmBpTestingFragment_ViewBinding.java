/*
 * Finds the required mask text view in the given layout, assigns it to the fragment, and sets that
 * field back to null on unbind.
 */
package com.jaltatec.blesports.hband.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class HrmBpTestingFragment_ViewBinding implements Unbinder {
  private HrmBpTestingFragment target;

  @UiThread
  public HrmBpTestingFragment_ViewBinding(HrmBpTestingFragment target, View source) {
    this.target = target;

    target.maskTv = Utils.findRequiredViewAsType(source, R.id.tv_mask, "field 'maskTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HrmBpTestingFragment target = this.target;
    // The first unbind set target to null, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.maskTv = null;
  }
}
