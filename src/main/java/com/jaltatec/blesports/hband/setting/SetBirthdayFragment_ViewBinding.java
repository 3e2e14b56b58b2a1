/*
 * Binds SetBirthdayFragment's year, month and day pickers by id after the base binding. On unbind
 * it clears those fields and then hands over to the base unbinder.
 */
package com.jaltatec.blesports.hband.setting;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.hband.R;

public class SetBirthdayFragment_ViewBinding extends SetBaseFragment_ViewBinding {
  private SetBirthdayFragment target;

  @UiThread
  public SetBirthdayFragment_ViewBinding(SetBirthdayFragment target, View source) {
    super(target, source);

    this.target = target;

    target.pickerYear = Utils.findRequiredViewAsType(source, R.id.year, "field 'pickerYear'", NumberPickerView.class);
    target.pickerMonth = Utils.findRequiredViewAsType(source, R.id.month, "field 'pickerMonth'", NumberPickerView.class);
    target.pickerDay = Utils.findRequiredViewAsType(source, R.id.day, "field 'pickerDay'", NumberPickerView.class);
  }

  @Override
  public void unbind() {
    // A local copy lets this.target be cleared first, so a repeated unbind throws while the fields
    // are still nulled through the copy. super.unbind keeps its own target and its own check.
    SetBirthdayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickerYear = null;
    target.pickerMonth = null;
    target.pickerDay = null;

    super.unbind();
  }
}
