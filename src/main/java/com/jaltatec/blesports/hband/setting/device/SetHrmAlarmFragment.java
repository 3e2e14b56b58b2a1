/*
 * Lets the user pick the heart-rate alarm threshold, from 100 to 200 in steps of 1, on a single
 * number picker. The picker is filled from HrmConfig and the choice is saved back there. When BLE
 * is connected, parameter page 4 is then sent to the device.
 */
package com.jaltatec.blesports.hband.setting.device;

import butterknife.BindView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment;
import com.jaltatec.blesports.pedometer.BlePedoOperation;

public class SetHrmAlarmFragment extends SetBaseFragment {
    private static final int MAX = 200;
    private static final int MIN = 100;
    private static final int STEP = 1;

    @BindView(R.id.number_picker) NumberPickerView picker;

    public SetHrmAlarmFragment() {
    }

    public SetHrmAlarmFragment(int requestCode, SetBaseFragment.Listener listener) {
        super(requestCode, listener);
    }

    @Override
    protected void initPicker() {
        // i first holds the stored threshold, then is reused as the loop value once targetStr has
        // captured it.
        int i = HrmConfig.getHrmAlarmValue();
        String targetStr = "" + i;
        int selectedIndex = 0;
        int index = 0;
        // This gives (200 - 100) / 1 + 1 = 101 entries, from "100" to "200".
        String[] displayedValues = new String[(MAX - MIN) / STEP + 1];
        for (i = MIN; i <= MAX; i += STEP, index++) {
            displayedValues[index] = "" + i;
            // A stored value outside 100–200 never matches, so the picker falls back to index 0,
            // which shows 100.
            if (displayedValues[index].equals(targetStr)) {
                selectedIndex = index;
            }
        }
        picker.refreshByNewDisplayedValues(displayedValues);
        picker.setValue(selectedIndex);
    }

    @Override
    protected int getPickerLayout() {
        // Uses the same layout as SetHrmIntervalFragment, so both bind a single picker with the id
        // number_picker.
        return R.layout.hband_set_target;
    }

    @Override
    protected boolean savePicker() {
        // Parses the text of the selected entry, which is always a plain number here.
        HrmConfig.setHrmAlarmValue(Integer.parseInt(picker.getContentByCurrValue()));
        if (BleSportsApplication.getInstance().isBleConnected()) {
            BlePedoOperation.getInstance().saveParameterPage4ToDevice();
        }
        return true;
    }
}
