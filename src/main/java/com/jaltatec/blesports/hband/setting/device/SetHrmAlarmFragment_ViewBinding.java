/*
 * Connects SetHrmAlarmFragment's single number picker to its view, after the base fragment
 * binding, and clears it on unbind.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment_ViewBinding;

public class SetHrmAlarmFragment_ViewBinding extends SetBaseFragment_ViewBinding {
    private SetHrmAlarmFragment target;

    @UiThread
    public SetHrmAlarmFragment_ViewBinding(SetHrmAlarmFragment target, View source) {
        // The base binding runs first, so base-class fields are set before the picker lookup.
        super(target, source);
        this.target = target;

        target.picker = Utils.findRequiredViewAsType(source, R.id.number_picker, "field 'picker'", NumberPickerView.class);
    }

    @Override
    public void unbind() {
        SetHrmAlarmFragment target = this.target;
        // A repeated unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.picker = null;

        super.unbind();
    }
}
