/*
 * Connects SetAlarmFragment's two time pickers and its weekday list to the views in the given
 * root, after the base binding has done its own part. unbind clears those fields again.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment_ViewBinding;

public class SetAlarmFragment_ViewBinding extends SetBaseFragment_ViewBinding {
    private SetAlarmFragment target;

    @UiThread
    public SetAlarmFragment_ViewBinding(SetAlarmFragment target, View source) {
        // The base binding runs first, so fields bound by SetBaseFragment_ViewBinding are set
        // before this subclass adds its own.
        super(target, source);
        this.target = target;

        target.pickerHour = Utils.findRequiredViewAsType(source, R.id.alarm_hour, "field 'pickerHour'", NumberPickerView.class);
        target.pickerMinute = Utils.findRequiredViewAsType(source, R.id.alarm_minute, "field 'pickerMinute'", NumberPickerView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.week_list, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        SetAlarmFragment target = this.target;
        // A second unbind on the same binding throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pickerHour = null;
        target.pickerMinute = null;
        target.listView = null;

        // The subclass fields are cleared before the base binding is released.
        super.unbind();
    }
}
