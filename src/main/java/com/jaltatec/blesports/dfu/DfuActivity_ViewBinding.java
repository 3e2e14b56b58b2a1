/*
 * Wires a DfuActivity's back button to its onBack method and removes that wiring on unbind. The
 * one-argument constructor searches the activity's window decor view. The two-argument constructor
 * looks up the required view and wraps the call in a debouncing listener. It keeps the view so
 * that unbind can detach the listener later.
 */
package com.jaltatec.blesports.dfu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.R;

public class DfuActivity_ViewBinding implements Unbinder {
  private DfuActivity target;

  private View btnBackView;

  @UiThread
  public DfuActivity_ViewBinding(DfuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DfuActivity_ViewBinding(final DfuActivity target, View source) {
    this.target = target;

    View view;
    btnBackView =
      view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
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
    DfuActivity target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
