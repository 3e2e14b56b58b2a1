/*
 * Height dialog. One picker lists whole values in the current unit: 100 to 250 when metric and 39
 * to 98 otherwise. OK stores the chosen value and, with a band connected, sends parameter page 1
 * to it.
 */
package com.jaltatec.blesports.hband.setting;

import butterknife.BindView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.blesports.setting.SettingConfig;

/**
 * 身高设置, in the current unit (cm or inch)
 */
public class SetHeightFragment extends SetBaseFragment {

    @BindView(R.id.number_picker) NumberPickerView picker;

    public SetHeightFragment() {
    }

    public SetHeightFragment(int requestCode, Listener listener) {
        super(requestCode, listener);
    }

    @Override
    protected void initPicker() {
        if (SettingConfig.isMetric()) {
            // initRangePicker rounds and clamps the stored height into range, so a stored 260
            // shows as 250.
            initRangePicker(picker, 100, 250, 1, SettingConfig.getHeight());
        } else {
            initRangePicker(picker, 39, 98, 1, SettingConfig.getHeight());
        }
    }

    @Override
    protected boolean savePicker() {
        SettingConfig.saveHeight(Integer.parseInt(picker.getContentByCurrValue()));
        if (BleSportsApplication.getInstance().isBleConnected()) {
            BlePedoOperation.getInstance().saveParameterPage1ToDevice();
        }
        return true;
    }

    @Override
    protected int getPickerLayout() {
        // Shares the step target layout, which holds the number_picker view this fragment binds.
        return R.layout.hband_set_target;
    }
}
