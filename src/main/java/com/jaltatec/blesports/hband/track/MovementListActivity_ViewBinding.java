/*
 * Binds MovementListActivity's list view and sends taps on the back button to onBack; unbind
 * undoes both. The list goes into a field on the activity. The back button is kept only here so
 * its listener can be removed later. unbind throws if called a second time.
 */
package com.jaltatec.blesports.hband.track;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class MovementListActivity_ViewBinding implements Unbinder {
  private MovementListActivity target;

  private View backBtnView;

  @UiThread
  public MovementListActivity_ViewBinding(MovementListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MovementListActivity_ViewBinding(final MovementListActivity target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    // The back view has no activity field, only a debounced click handler.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    backBtnView = view;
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
    MovementListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    // Removing the listener ends the view's hold on the activity, which the anonymous listener
    // captures.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
