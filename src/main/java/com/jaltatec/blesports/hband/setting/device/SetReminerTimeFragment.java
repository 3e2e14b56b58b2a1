/*
 * Edits the start and end of a Reminder's time window, stored as minutes of the day, with four
 * hour and minute pickers. initPicker splits each stored value into hour and minute and fills the
 * pickers. savePicker parses the displayed text back into minutes, writes both values to the
 * reminder, and pushes the parameters to the device when BLE is connected. SetReminderActivity
 * passes in the shared all-time reminder.
 */
package com.jaltatec.blesports.hband.setting.device;

import butterknife.BindView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.library.utils.trinea.StringUtils;

public class SetReminerTimeFragment extends SetBaseFragment {
    @BindView(R.id.start_hour)
    NumberPickerView pickerStartHour;
    @BindView(R.id.start_minute)
    NumberPickerView pickerStartMinute;
    @BindView(R.id.end_hour)
    NumberPickerView pickerEndHour;
    @BindView(R.id.end_minute)
    NumberPickerView pickerEndMinute;

    private Reminder reminder;

    public SetReminerTimeFragment() {
    }

    public SetReminerTimeFragment(Reminder reminder, Listener listener) {
        super(0, listener);
        this.reminder = reminder;
    }

    @Override
    protected void initPicker() {
        initTimePicker(reminder.getStartMinuteInDay(), pickerStartHour, pickerStartMinute);
        initTimePicker(reminder.getEndMinuteInDay(), pickerEndHour, pickerEndMinute);
    }

    private void initTimePicker(int timeInDay, NumberPickerView hourPicker, NumberPickerView minutePicker) {
        // For example, 1350 gives hour 22 and minute 30.
        int hour = timeInDay / 60;
        int minuteInDat = timeInDay % 60;

        // Hours are shown as "0".."23" and minutes as "00".."59", so each entry's index equals its
        // value and setValue(hour) or setValue(minute) selects the matching entry.
        String[] hourValues = new String[24];
        for (int i = 0; i < 24; i++)
            hourValues[i] = i + "";
        hourPicker.refreshByNewDisplayedValues(hourValues);
        hourPicker.setValue(hour);

        String[] minuteValues = new String[60];
        for (int i = 0; i < 60; i++)
            minuteValues[i] = StringUtils.formatUS("%02d", i);
        minutePicker.refreshByNewDisplayedValues(minuteValues);
        minutePicker.setValue(minuteInDat);
    }

    @Override
    protected boolean savePicker() {
        // Picker text is parsed back, so "07" becomes 7. For example, 22:30 to 07:00 is stored as
        // 1350 and 420; no order between start and end is enforced.
        int startHour = Integer.parseInt(pickerStartHour.getContentByCurrValue());
        int startMinute = Integer.parseInt(pickerStartMinute.getContentByCurrValue());

        int endHour = Integer.parseInt(pickerEndHour.getContentByCurrValue());
        int endMinute = Integer.parseInt(pickerEndMinute.getContentByCurrValue());

        reminder.setStartMinuteInDay(startHour * 60 + startMinute);
        reminder.setEndMinuteInDay(endHour * 60 + endMinute);
        if (BleSportsApplication.getInstance().isBleConnected())
            BlePedoOperation.getInstance().saveParameterPage2ToDevice();
        return true;
    }

    @Override
    protected int getPickerLayout() {
        return R.layout.hband_set_reminder_time;
    }
}
