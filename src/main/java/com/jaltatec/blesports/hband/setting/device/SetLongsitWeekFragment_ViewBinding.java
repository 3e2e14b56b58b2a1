/*
 * Binds SetLongsitWeekFragment's week list after the base fragment bindings, and on unbind nulls
 * it before calling the base unbind.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment_ViewBinding;

public class SetLongsitWeekFragment_ViewBinding extends SetBaseFragment_ViewBinding {
  private SetLongsitWeekFragment target;

  @UiThread
  public SetLongsitWeekFragment_ViewBinding(SetLongsitWeekFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if week_list is missing or is not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.week_list, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    SetLongsitWeekFragment target = this.target;
    // A second unbind throws here, before the base class bindings are touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    super.unbind();
  }
}
