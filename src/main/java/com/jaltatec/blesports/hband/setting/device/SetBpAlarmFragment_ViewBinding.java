/*
 * Connects SetBpAlarmFragment's systolic and diastolic pickers to their views in the given root,
 * on top of the base fragment binding, and clears them on unbind.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment_ViewBinding;

public class SetBpAlarmFragment_ViewBinding extends SetBaseFragment_ViewBinding {
    private SetBpAlarmFragment target;

    @UiThread
    public SetBpAlarmFragment_ViewBinding(SetBpAlarmFragment target, View source) {
        // Runs the base binding first, so the base fragment's fields are ready before the two
        // pickers are looked up.
        super(target, source);
        this.target = target;

        target.pickerSbp = Utils.findRequiredViewAsType(source, R.id.number_picker_sbp, "field 'pickerSbp'", NumberPickerView.class);
        target.pickerDbp = Utils.findRequiredViewAsType(source, R.id.number_picker_dbp, "field 'pickerDbp'", NumberPickerView.class);
    }

    @Override
    public void unbind() {
        SetBpAlarmFragment target = this.target;
        // Calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pickerSbp = null;
        target.pickerDbp = null;

        super.unbind();
    }
}
