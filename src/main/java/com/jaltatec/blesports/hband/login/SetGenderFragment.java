/*
 * Gender step built on SetBaseFragment: it fills the shared picker layout with the male and female
 * labels and writes the picker's current value to SettingConfig as the gender.
 */
package com.jaltatec.blesports.hband.login;

import butterknife.BindView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment;
import com.jaltatec.blesports.setting.SettingConfig;

/**
 *性别设置
 */

public class SetGenderFragment extends SetBaseFragment {

    @BindView(R.id.number_picker) NumberPickerView picker;

    /**
     * The public no-arg constructor lets Android re-create the fragment, for example after a
     * configuration change.
     */
    public SetGenderFragment() {
    }

    public SetGenderFragment(int index, SetBaseFragment.Listener listener) {
        super(index, listener);
    }

    @Override
    protected void initPicker() {
        String[] genders = new String[]{
                getString(R.string.male),
                getString(R.string.female)};
        picker.refreshByNewDisplayedValues(genders);
    }

    @Override
    protected boolean savePicker() {
        // Stores the picker value as it is, with male listed first and female second; the method
        // reports success in every case.
        SettingConfig.saveGender(picker.getValue());
        return true;
    }

    @Override
    protected int getPickerLayout() {
        return R.layout.hband_set_target;
    }
}
