/*
 * Binds SetReminerTimeFragment's four picker fields by id on top of the base SetBaseFragment
 * binding. unbind clears the picker fields and throws if they were already cleared.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment_ViewBinding;

public class SetReminerTimeFragment_ViewBinding extends SetBaseFragment_ViewBinding {
  private SetReminerTimeFragment target;

  @UiThread
  public SetReminerTimeFragment_ViewBinding(SetReminerTimeFragment target, View source) {
    // The base fields are bound first, before this class looks up its own pickers.
    super(target, source);

    this.target = target;

    target.pickerStartHour = Utils.findRequiredViewAsType(source, R.id.start_hour, "field 'pickerStartHour'", NumberPickerView.class);
    target.pickerStartMinute = Utils.findRequiredViewAsType(source, R.id.start_minute, "field 'pickerStartMinute'", NumberPickerView.class);
    target.pickerEndHour = Utils.findRequiredViewAsType(source, R.id.end_hour, "field 'pickerEndHour'", NumberPickerView.class);
    target.pickerEndMinute = Utils.findRequiredViewAsType(source, R.id.end_minute, "field 'pickerEndMinute'", NumberPickerView.class);
  }

  @Override
  public void unbind() {
    SetReminerTimeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickerStartHour = null;
    target.pickerStartMinute = null;
    target.pickerEndHour = null;
    target.pickerEndMinute = null;

    // The base binding is released only after this class's fields are cleared.
    super.unbind();
  }
}
