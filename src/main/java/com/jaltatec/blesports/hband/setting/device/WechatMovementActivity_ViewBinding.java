/*
 * Connects WechatMovementActivity to its layout using ButterKnife. The constructor finds the bind
 * and back views, stores the bind view as a TextView, and routes their clicks to onBind and
 * onBack. unbind clears the field and removes both listeners, and a second unbind throws.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

/**
 * The two view references exist only so unbind can detach their listeners.
 */
public class WechatMovementActivity_ViewBinding implements Unbinder {
  private WechatMovementActivity target;

  private View view2131296307;
  private View view2131296315;

  @UiThread
  public WechatMovementActivity_ViewBinding(WechatMovementActivity target) {
    // Views are looked up from the decor view, which holds the layout set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WechatMovementActivity_ViewBinding(final WechatMovementActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; castView throws if the view with
    // this id is not a TextView.
    view = Utils.findRequiredView(source, R.id.bind, "field 'bindTv' and method 'onBind'");
    target.bindTv = Utils.castView(view, R.id.bind, "field 'bindTv'", TextView.class);
    view2131296307 = view;
    // The debouncing listener drops clicks that arrive while an earlier one is pending, so a
    // double tap sends only one bind request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBind();
      }
    });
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
    WechatMovementActivity target = this.target;
    // The null target marks a binding already cleared, so a repeat call fails here instead of
    // touching nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bindTv = null;

    view2131296307.setOnClickListener(null);
    view2131296307 = null;
    view2131296315.setOnClickListener(null);
    view2131296315 = null;
  }
}
