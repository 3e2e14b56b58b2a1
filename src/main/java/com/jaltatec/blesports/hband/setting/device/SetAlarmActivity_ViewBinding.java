/*
 * Connects SetAlarmActivity to its layout: it fills the listView field and sends clicks on the
 * back button to onBack through a debouncing listener. The constructor does the lookups at once.
 * unbind clears the field and the click listener, and it may be called only once per binding.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class SetAlarmActivity_ViewBinding implements Unbinder {
  private SetAlarmActivity target;

  private View view2131296315;

  @UiThread
  public SetAlarmActivity_ViewBinding(SetAlarmActivity target) {
    // Looks up views in the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetAlarmActivity_ViewBinding(final SetAlarmActivity target, View source) {
    this.target = target;

    View view;
    // A view missing from the layout makes the required-view lookups fail here, not later.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    // Kept so that unbind can remove the click listener from this same view.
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
    SetAlarmActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    // Removes the listener so the button no longer holds a reference back to the activity.
    view2131296315.setOnClickListener(null);
    view2131296315 = null;
  }
}
