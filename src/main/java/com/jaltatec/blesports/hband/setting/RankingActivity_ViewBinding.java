/*
 * Wires RankingActivity's back control to its onBack method and undoes that on unbind. The
 * one-argument constructor binds against the window's decor view. The two-argument one looks up
 * the required view and keeps it, so that unbind can detach the listener. Each click is forwarded
 * through doClick to target.onBack.
 */
package com.jaltatec.blesports.hband.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RankingActivity_ViewBinding implements Unbinder {
  private RankingActivity target;

  private View view2131296478;

  @UiThread
  public RankingActivity_ViewBinding(RankingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RankingActivity_ViewBinding(final RankingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, 2131296478, "method 'onBack'");
    view2131296478 = view;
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
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296478.setOnClickListener(null);
    view2131296478 = null;
  }
}
