/*
 * Daily step goal dialog. A picker offers 1000 to 50000 in steps of 500. OK stores the choice as a
 * pace-type target and, with a band connected, sends parameter page 1.
 */
package com.jaltatec.blesports.hband.setting;

import butterknife.BindView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.blesports.setting.SettingConfig;

/**
 * 每日步数目标设置
 */
public class SetTargetFragment extends SetBaseFragment {
    private static final int MIN = 1000;
    private static final int MAX = 50000;
    /**
     * These bounds give (50000 - 1000) / 500 + 1 = 99 entries. A stored 7740 gives (7740 - 1000) /
     * 500 = 13.48, which rounds to index 13 and shows 7500.
     */
    private static final int STEP = 500;

    @BindView(R.id.number_picker) NumberPickerView picker;

    public SetTargetFragment() {
    }

    public SetTargetFragment(int requestCode, Listener listener) {
        super(requestCode, listener);
    }

    @Override
    protected void initPicker() {
        initRangePicker(picker, MIN, MAX, STEP, SettingConfig.getTargetPace());
    }

    @Override
    protected boolean savePicker() {
        SettingConfig.saveTarget(SettingConfig.TARGET_TYPE_PACE, Integer.parseInt(picker.getContentByCurrValue()));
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
