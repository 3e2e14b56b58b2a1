/*
 * Weight dialog. One picker lists whole values in the current unit: 20 to 200 when metric and 44
 * to 440 otherwise. OK stores the choice and, with a band connected, sends parameter page 1 to it.
 */
package com.jaltatec.blesports.hband.setting;

import butterknife.BindView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.blesports.setting.SettingConfig;

/**
 * 体重设置, in the current unit (kg or lb)
 */
public class SetWeightFragment extends SetBaseFragment {

    @BindView(R.id.number_picker) NumberPickerView picker;

    public SetWeightFragment() {
    }

    public SetWeightFragment(int requestCode, Listener listener) {
        super(requestCode, listener);
    }

    @Override
    protected void initPicker() {
        if (SettingConfig.isMetric()) {
            initRangePicker(picker, 20, 200, 1, SettingConfig.getWeight());
        } else {
            // This range gives 440 - 44 + 1 = 397 entries. A stored 10 gives index -34, which
            // clamps to 0 and shows 44.
            initRangePicker(picker, 44, 440, 1, SettingConfig.getWeight());
        }
    }

    @Override
    protected boolean savePicker() {
        SettingConfig.saveWeight(Integer.parseInt(picker.getContentByCurrValue()));
        if (BleSportsApplication.getInstance().isBleConnected()) {
            BlePedoOperation.getInstance().saveParameterPage1ToDevice();
        }
        return true;
    }

    @Override
    protected int getPickerLayout() {
        return R.layout.hband_set_target;
    }
}
