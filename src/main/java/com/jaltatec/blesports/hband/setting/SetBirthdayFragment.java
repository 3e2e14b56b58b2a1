/*
 * Birthday dialog built on SetBaseFragment. The year, month and day pickers are filled from the
 * stored yyyyMMdd string, and OK writes the birthday back together with the age derived from it.
 * Saving also marks user info for sync. When a band is connected over BLE, saving also sends
 * parameter page 1 to it.
 */
package com.jaltatec.blesports.hband.setting;

import butterknife.BindView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.trinea.StringUtils;

/**
 * 生日设置, saved as yyyyMMdd together with the age it gives
 */
public class SetBirthdayFragment extends SetBaseFragment {

    @BindView(R.id.year) NumberPickerView pickerYear;
    @BindView(R.id.month) NumberPickerView pickerMonth;
    @BindView(R.id.day) NumberPickerView pickerDay;

    public SetBirthdayFragment() {
    }

    public SetBirthdayFragment(int requestCode, Listener listener) {
        super(requestCode, listener);
    }

    @Override
    protected void initPicker() {
        // Needs at least eight digits in yyyyMMdd form; a shorter or non-numeric string makes
        // substring or parseInt throw.
        String birthday = SettingConfig.getBirthday();
        initRangePicker(pickerYear, SettingConfig.MIN_YEAR, SettingConfig.MAX_YEAR, 1,
                Integer.parseInt(birthday.substring(0, 4)));
        initRangePicker(pickerMonth, SettingConfig.MIN_MONTH, SettingConfig.MAX_MONTH, 1,
                Integer.parseInt(birthday.substring(4, 6)));
        initRangePicker(pickerDay, SettingConfig.MIN_DAY, SettingConfig.MAX_DAY, 1,
                Integer.parseInt(birthday.substring(6, 8)));
    }

    @Override
    protected boolean savePicker() {
        // Each picker shows plain integers, so its displayed text parses back to the chosen
        // number.
        int year = Integer.parseInt(pickerYear.getContentByCurrValue());
        int month = Integer.parseInt(pickerMonth.getContentByCurrValue());
        // The 31st of a shorter month becomes its last day.
        int day = Math.min(Integer.parseInt(pickerDay.getContentByCurrValue()), DateUtil.getDays(year, month));
        // Zero-padding keeps the layout that initPicker slices by position: 2001, 3 and 7 give
        // 20010307.
        String birthday = StringUtils.formatUS("%04d%02d%02d", year, month, day);
        SettingConfig.saveBirthday(birthday);
        SettingConfig.saveAge(DateUtil.getAgeFromCompatBirthday(birthday));
        SettingConfig.saveUserInfoSyncNeeded(true);
        if (BleSportsApplication.getInstance().isBleConnected()) {
            BlePedoOperation.getInstance().saveParameterPage1ToDevice();
        }
        return true;
    }

    @Override
    protected int getPickerLayout() {
        return R.layout.hband_set_birthday;
    }
}
