/*
 * Lets the user pick the heart-rate measuring interval in minutes, from 10 to 120 in steps of 5,
 * or a closed entry at the top. That entry stands for 0 minutes. The picker is filled from
 * SettingConfig and the choice is saved back there. When BLE is connected, parameter page 1 is
 * then sent to the device.
 */
package com.jaltatec.blesports.hband.setting.device;

import butterknife.BindView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.blesports.setting.SettingConfig;

public class SetHrmIntervalFragment extends SetBaseFragment {
    private static final int MAX = 120;
    private static final int MIN = 10;
    private static final int STEP = 5;

    @BindView(R.id.number_picker) NumberPickerView picker;

    public SetHrmIntervalFragment() {
    }

    public SetHrmIntervalFragment(int requestCode, SetBaseFragment.Listener listener) {
        super(requestCode, listener);
    }

    @Override
    protected void initPicker() {
        String targetStr = "" + SettingConfig.getHrmInterval();
        int selectedIndex = 0;
        // The extra slot holds the closed entry: (120 - 10) / 5 + 2 = 24, meaning index 0 is
        // closed and indexes 1 to 23 hold 10, 15, …, 120.
        String[] displayedValues = new String[(MAX - MIN) / STEP + 2];
        displayedValues[0] = getString(R.string.closed);
        if (targetStr.equals("0")) {
        }
        // Numbers start at index 1. A stored 0, or any value off the grid such as 12, never
        // matches, so selectedIndex stays 0 and the picker shows closed.
        for (int i = MIN, index = 1; i <= MAX; i += STEP, index++) {
            displayedValues[index] = "" + i;
            if (displayedValues[index].equals(targetStr)) {
                selectedIndex = index;
            }
        }
        picker.refreshByNewDisplayedValues(displayedValues);
        picker.setValue(selectedIndex);
    }

    @Override
    protected int getPickerLayout() {
        return R.layout.hband_set_target;
    }

    @Override
    protected boolean savePicker() {
        // The closed label is not a number, so parseInt throws, the exception is ignored, and
        // minute stays 0. SetHrmActivity also shows 0 as closed.
        String value = picker.getContentByCurrValue();
        int minute = 0;
        try {
            minute = Integer.parseInt(value);
        } catch (Exception e) {
        }
        SettingConfig.saveHrmInterval(minute);
        if (BleSportsApplication.getInstance().isBleConnected()) {
            // The interval goes out on parameter page 1, unlike the alarm thresholds, which use
            // page 4.
            BlePedoOperation.getInstance().saveParameterPage1ToDevice();
        }
        return true;
    }
}
