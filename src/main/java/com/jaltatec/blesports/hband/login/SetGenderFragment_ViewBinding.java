/*
 * Extends the base fragment binding. The parent constructor binds the base fields first, then this
 * class binds the number picker. unbind clears the picker before handing over to the parent.
 */
package com.jaltatec.blesports.hband.login;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment_ViewBinding;

/**
 * Simple ButterKnife generated view binding
 */
public class SetGenderFragment_ViewBinding extends SetBaseFragment_ViewBinding {
  private SetGenderFragment target;

  @UiThread
  public SetGenderFragment_ViewBinding(SetGenderFragment target, View source) {
    super(target,source);
    
    // Kept apart from the parent's target so this class can detect a repeated unbind on its own.
    this.target = target;

    
    target.picker = Utils.findRequiredViewAsType(source, R.id.number_picker, "field 'picker'", NumberPickerView.class);
  }

  @Override
  public void unbind() {
    SetGenderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    
    target.picker = null;

    // Called last, so the parent clears its own bindings after this subclass has cleared its
    // field.
    super.unbind();
  }
}
