/*
 * Sets HrmBpListFragment's listView from the view with id list in the given layout, and clears
 * that field again on unbind.
 */
package com.jaltatec.blesports.hband.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class HrmBpListFragment_ViewBinding implements Unbinder {
  private HrmBpListFragment target;

  @UiThread
  public HrmBpListFragment_ViewBinding(HrmBpListFragment target, View source) {
    this.target = target;

    // Throws if no view with that id exists or it is not a ListView; the quoted text names the
    // field in the message.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HrmBpListFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
