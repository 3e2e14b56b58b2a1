/*
 * Base unbinder for the setting dialogs. It looks up no views and only records the target, so
 * subclass unbinders can clear their own fields and then call super.unbind.
 */
package com.jaltatec.blesports.hband.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

public class SetBaseFragment_ViewBinding implements Unbinder {
  private SetBaseFragment target;

  @UiThread
  public SetBaseFragment_ViewBinding(SetBaseFragment target, View source) {
    this.target = target;
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
