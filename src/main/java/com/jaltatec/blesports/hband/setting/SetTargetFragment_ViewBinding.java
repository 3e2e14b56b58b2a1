/*
 * Binds SetTargetFragment's number_picker field over the base binding and clears it on unbind
 * before the base unbind runs. Target is nulled first, so a repeated unbind throws.
 */
package com.jaltatec.blesports.hband.setting;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.hband.R;

public class SetTargetFragment_ViewBinding extends SetBaseFragment_ViewBinding {
  private SetTargetFragment target;

  @UiThread
  public SetTargetFragment_ViewBinding(SetTargetFragment target, View source) {
    super(target, source);

    this.target = target;

    target.picker = Utils.findRequiredViewAsType(source, R.id.number_picker, "field 'picker'", NumberPickerView.class);
  }

  @Override
  public void unbind() {
    SetTargetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the field drops the fragment's reference to the dialog's view.
    target.picker = null;

    super.unbind();
  }
}
