/*
 * Lets the user pick systolic and diastolic blood-pressure alarm thresholds from two number
 * pickers. Their ranges are 100–200 and 70–150. Both pickers are filled from HrmConfig, and the
 * chosen values are written back there. When BLE is connected, parameter page 4 is then sent to
 * the device.
 */
package com.jaltatec.blesports.hband.setting.device;

import butterknife.BindView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment;
import com.jaltatec.blesports.pedometer.BlePedoOperation;

public class SetBpAlarmFragment extends SetBaseFragment {
    /**
     * The range bounds are inclusive, and stepping by STEP from the minimum must land exactly on
     * the maximum for the array size to match the number of loop passes.
     */
    private static final int MAX_SBP = 200;
    private static final int MIN_SBP = 100;
    private static final int MAX_DBP = 150;
    private static final int MIN_DBP = 70;
    private static final int STEP = 1;

    @BindView(R.id.number_picker_sbp) NumberPickerView pickerSbp;
    @BindView(R.id.number_picker_dbp) NumberPickerView pickerDbp;

    public SetBpAlarmFragment() {
    }

    public SetBpAlarmFragment(int requestCode, SetBaseFragment.Listener listener) {
        super(requestCode, listener);
    }

    @Override
    protected void initPicker() {
        int value = HrmConfig.getSbpAlarmValue();
        initPicker(pickerSbp, MAX_SBP, MIN_SBP, value);

        value = HrmConfig.getDbpAlarmValue();
        initPicker(pickerDbp, MAX_DBP, MIN_DBP, value);
    }

    /**
     * Shared by both pickers. It builds the list of values from min to max and selects the entry
     * whose text matches the stored value.
     */
    private void initPicker(NumberPickerView picker, int max, int min, int value) {
        String targetStr = "" + value;
        int selectedIndex = 0;
        int i = 0;
        // For systolic this gives (200 - 100) / 1 + 1 = 101 entries; for diastolic, (150 - 70) / 1
        // + 1 = 81.
        String[] displayedValues = new String[(max - min) / STEP + 1];
        // Advances the min parameter itself as the current value, so min no longer holds the lower
        // bound after the loop.
        for (; min <= max; min += STEP, i++) {
            displayedValues[i] = "" + min;
            // A stored value outside the range never matches, so selectedIndex stays 0 and the
            // picker shows the minimum, for example 100 for systolic.
            if (displayedValues[i].equals(targetStr)) {
                selectedIndex = i;
            }
        }
        picker.refreshByNewDisplayedValues(displayedValues);
        picker.setValue(selectedIndex);
    }

    @Override
    protected boolean savePicker() {
        // Reads the displayed text of the current entry and parses it back into the number it
        // shows.
        HrmConfig.setSbpAlarmValue(Integer.parseInt(pickerSbp.getContentByCurrValue()));
        HrmConfig.setDbpAlarmValue(Integer.parseInt(pickerDbp.getContentByCurrValue()));
        if (BleSportsApplication.getInstance().isBleConnected()) {
            BlePedoOperation.getInstance().saveParameterPage4ToDevice();
        }
        return true;
    }

    @Override
    protected int getPickerLayout() {
        return R.layout.hband_set_bp;
    }
}
