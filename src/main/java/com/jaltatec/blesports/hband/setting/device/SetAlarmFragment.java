/*
 * Edits one Alarm's time and weekdays in a SetBaseFragment dialog. initPicker fills a
 * multiple-choice weekday list and hour and minute pickers from the Alarm given to the
 * constructor. savePicker writes the checked days and the picked hour and minute back into that
 * same Alarm object. When a BLE link is up, it then calls saveParameterPage3ToDevice.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.library.utils.ListViewUtil;
import com.jaltatec.library.utils.trinea.StringUtils;

import java.util.List;

public class SetAlarmFragment extends SetBaseFragment {
    @BindView(R.id.alarm_hour) NumberPickerView pickerHour;
    @BindView(R.id.alarm_minute) NumberPickerView pickerMinute;
    @BindView(R.id.week_list) ListView listView;

    /**
     * Shared with the caller: savePicker changes this object directly rather than returning a
     * copy.
     */
    private Alarm alarm;

    public SetAlarmFragment() {
    }

    /**
     * Passes request code 0 to the base class, unlike the other setting dialogs, which take a
     * caller-chosen code.
     */
    public SetAlarmFragment(Alarm alarm, SetBaseFragment.Listener listener) {
        super(0, listener);
        this.alarm = alarm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the framework (after a rotation) without the alarm it edits: close it.
        if (alarm == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    protected void initPicker() {
        initList();
        // Packs the time into minutes of the day, for example 7:30 gives 7 * 60 + 30 = 450, which
        // initTimePicker splits back into 450 / 60 = 7 and 450 % 60 = 30.
        initTimePicker(alarm.getHour() * 60 + alarm.getMinute(), pickerHour, pickerMinute);
    }

    private void initList() {
        ArrayAdapter adapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_list_item_checked,
                Week.weekNames);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Row i of the list is checked exactly when day index i is checked on the alarm, so row
        // order and day index must stay aligned for indexes 0 to 6.
        for (int i = 0; i < 7; i++) {
            if (alarm.isDayOfWeekChecked(i)) {
                listView.setItemChecked(i, true);
            }
        }
    }

    private void initTimePicker(int minuteOfDay,
                                NumberPickerView pickerHour, NumberPickerView pickerMinute) {
        int hour = minuteOfDay / 60;
        int minute = minuteOfDay % 60;
        int i = 0;
        String[] displayedValues = new String[24];
        for (i = 0; i < displayedValues.length; i++) {
            displayedValues[i] = "" + i;
        }
        // Entry i shows "i", so the picker's value index equals the hour itself and setValue(hour)
        // selects it directly.
        pickerHour.refreshByNewDisplayedValues(displayedValues);
        pickerHour.setValue(hour);

        displayedValues = new String[60];
        for (i = 0; i < displayedValues.length; i++) {
            // Minutes are zero-padded, for example "05"; savePicker's parseInt turns "05" back
            // into 5.
            displayedValues[i] = StringUtils.formatUS("%02d", i);
        }
        pickerMinute.refreshByNewDisplayedValues(displayedValues);
        pickerMinute.setValue(minute);
    }

    @Override
    protected boolean savePicker() {
        // Positions of the checked rows become the alarm's weekdays, which relies on the same
        // row-to-day index mapping used in initList.
        List<Integer> checkedItemPositions = ListViewUtil.getCheckedItemPositions(listView);
        alarm.setWeek(checkedItemPositions);
        int hour = Integer.parseInt(pickerHour.getContentByCurrValue());
        int minute = Integer.parseInt(pickerMinute.getContentByCurrValue());
        alarm.setHour(hour);
        alarm.setMinute(minute);
        // With no BLE connection, the alarm object is still updated, but nothing is sent to the
        // device.
        if (BleSportsApplication.getInstance().isBleConnected()) {
            BlePedoOperation.getInstance().saveParameterPage3ToDevice();
        }
        return true;
    }

    @Override
    protected int getPickerLayout() {
        return R.layout.hband_set_alarm_fragment;
    }
}
