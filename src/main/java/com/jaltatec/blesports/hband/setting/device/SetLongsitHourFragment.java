/*
 * Dialog for picking a start and end hour for either the morning or the afternoon long-sit window,
 * chosen by the request code. initPicker fills both pickers with the hour range and preselects the
 * stored hours. savePicker writes the chosen hours into LongSit and, when BLE is connected, sends
 * parameter page 4 to the device.
 */
package com.jaltatec.blesports.hband.setting.device;

import butterknife.BindView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment;
import com.jaltatec.blesports.pedometer.BlePedoOperation;

public class SetLongsitHourFragment extends SetBaseFragment {

    @BindView(R.id.start_hour)
    NumberPickerView pickerStartHour;
    @BindView(R.id.end_hour)
    NumberPickerView pickerEndHour;

    /**
     * A public empty constructor lets the framework re-create the fragment.
     */
    public SetLongsitHourFragment() {}

    public SetLongsitHourFragment(int requestCode, Listener listener) {
        super(requestCode, listener);
    }

    @Override
    protected void initPicker() {
        initTimePicker(pickerStartHour);
        initTimePicker(pickerEndHour);
    }

    private void initTimePicker(NumberPickerView picker) {
        // Morning covers hours 0 to 12 inclusive. Any code other than REQ_AM gets 12 to 24, so
        // both lists have 13 entries.
        int start = 0, end = 12;
        int selectedValue = 0, selectedIndex = 0;
        if(requestCode == SetLongSitActivity.REQ_AM) {
            if(picker.getId() == R.id.start_hour) {
                selectedValue = LongSit.getAmStartHour();
            } else {
                selectedValue = LongSit.getAmEndHour();
            }
        } else {
            start = 12; end = 24;
            if(picker.getId() == R.id.start_hour) {
                selectedValue = LongSit.getPmStartHour();
            } else {
                selectedValue = LongSit.getPmEndHour();
            }
        }
        String[] items = new String[end - start + 1];
        // Builds the labels and finds the stored hour's position. For example, PM with a stored
        // start of 18 gives labels 12 to 24 and selectedIndex 6. A stored hour outside the range
        // leaves the index at 0.
        for(int i = 0, index = start; index <= end; ++i, ++index) {
            items[i] = index + "";
            if(index == selectedValue)
                selectedIndex = i;
        }
        picker.refreshByNewDisplayedValues(items);
        picker.setValue(selectedIndex);
    }

    @Override
    protected boolean savePicker() {
        // Parses the displayed label rather than using the picker index, so the value stored is
        // the hour itself.
        int startHour = Integer.parseInt(pickerStartHour.getContentByCurrValue());
        int endHour = Integer.parseInt(pickerEndHour.getContentByCurrValue());
        if(requestCode == SetLongSitActivity.REQ_AM) {
            LongSit.setAmStartHour(startHour);
            LongSit.setAmEndHour(endHour);
        } else {
            LongSit.setPmStartHour(startHour);
            LongSit.setPmEndHour(endHour);
        }
        if(BleSportsApplication.getInstance().isBleConnected()) {
            BlePedoOperation.getInstance().saveParameterPage4ToDevice();
        }
        return true;
    }

    @Override
    protected int getPickerLayout() {
        return R.layout.hband_set_longsit_hour_fragment;
    }

}
