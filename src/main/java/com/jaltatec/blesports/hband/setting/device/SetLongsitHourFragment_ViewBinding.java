/*
 * Binds the two hour pickers of SetLongsitHourFragment on top of the bindings made by
 * SetBaseFragment_ViewBinding, and clears them again on unbind.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment_ViewBinding;

public class SetLongsitHourFragment_ViewBinding extends SetBaseFragment_ViewBinding {
  private SetLongsitHourFragment target;

  @UiThread
  public SetLongsitHourFragment_ViewBinding(SetLongsitHourFragment target, View source) {
    // The base class binds its own fields from the same source first.
    super(target, source);

    this.target = target;

    target.pickerStartHour = Utils.findRequiredViewAsType(source, R.id.start_hour, "field 'pickerStartHour'", NumberPickerView.class);
    target.pickerEndHour = Utils.findRequiredViewAsType(source, R.id.end_hour, "field 'pickerEndHour'", NumberPickerView.class);
  }

  @Override
  public void unbind() {
    SetLongsitHourFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickerStartHour = null;
    target.pickerEndHour = null;

    // The subclass fields are cleared before handing over to the base unbind; a second call throws
    // before reaching it.
    super.unbind();
  }
}
