/*
 * Connects FriendListActivity's annotated fields and click methods to its layout. The constructor
 * looks up the list, the empty view and two buttons and copies the no_comment string into
 * NO_COMMENT. The back and add buttons get debouncing listeners that call onBack and onAdd. unbind
 * clears the view fields and both listeners, and a second call throws.
 */
package com.jaltatec.blesports.hband.friend;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class FriendListActivity_ViewBinding implements Unbinder {
  private FriendListActivity target;

  private View view2131296478;

  private View view2131296472;

  @UiThread
  public FriendListActivity_ViewBinding(FriendListActivity target) {
    // Without a source view it searches the window's decor view, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendListActivity_ViewBinding(final FriendListActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is absent, naming the field or method in its message.
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_friend, "field 'listView'", ListView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBack'");
    view2131296478 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add, "method 'onAdd'");
    view2131296472 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdd();
      }
    });

    Context context = source.getContext();
    target.NO_COMMENT = context.getResources().getString(R.string.no_comment);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.emptyView = null;

    view2131296478.setOnClickListener(null);
    view2131296478 = null;
    view2131296472.setOnClickListener(null);
    view2131296472 = null;
  }
}
