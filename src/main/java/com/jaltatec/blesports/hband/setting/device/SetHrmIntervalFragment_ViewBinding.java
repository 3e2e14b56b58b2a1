/*
 * Connects SetHrmIntervalFragment's single number picker to its view, after the base fragment
 * binding, and clears it on unbind.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment_ViewBinding;

public class SetHrmIntervalFragment_ViewBinding extends SetBaseFragment_ViewBinding {
    private SetHrmIntervalFragment target;

    @UiThread
    public SetHrmIntervalFragment_ViewBinding(SetHrmIntervalFragment target, View source) {
        // The base binding runs first, so the base class's fields are ready before the picker
        // lookup.
        super(target, source);
        this.target = target;

        target.picker = Utils.findRequiredViewAsType(source, R.id.number_picker, "field 'picker'", NumberPickerView.class);
    }

    @Override
    public void unbind() {
        SetHrmIntervalFragment target = this.target;
        // Calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.picker = null;

        super.unbind();
    }
}
