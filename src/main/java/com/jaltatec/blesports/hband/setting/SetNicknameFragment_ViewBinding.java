/*
 * Binds SetNicknameFragment's nickname EditText by id over the base binding. Unbind nulls that
 * field, then calls the base unbind, and throws if called twice.
 */
package com.jaltatec.blesports.hband.setting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class SetNicknameFragment_ViewBinding extends SetBaseFragment_ViewBinding {
  private SetNicknameFragment target;

  @UiThread
  public SetNicknameFragment_ViewBinding(SetNicknameFragment target, View source) {
    super(target, source);

    this.target = target;

    // The layout from getPickerLayout must hold et_nickname as an EditText, or binding throws.
    target.nicknameEt = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'nicknameEt'", EditText.class);
  }

  @Override
  public void unbind() {
    SetNicknameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nicknameEt = null;

    super.unbind();
  }
}
