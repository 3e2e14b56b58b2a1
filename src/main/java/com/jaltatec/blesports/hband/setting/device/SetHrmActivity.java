/*
 * Settings screen for heart-rate and blood-pressure monitoring. It shows the measuring interval,
 * the heart-rate alarm threshold and the blood-pressure alarm thresholds as summary rows, plus two
 * on/off switches. Tapping a row opens the matching picker dialog with a request code and this
 * activity as its listener. onValueChanged then uses that code to redraw only the affected row
 * from the saved config. Switch changes are written to HrmConfig at once, and page 4 is sent to
 * the device when BLE is connected.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.SetBaseFragment;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.trinea.StringUtils;

public class SetHrmActivity extends AppCompatActivity implements SetBaseFragment.Listener {
    /**
     * Each dialog passes its code back through onValueChanged, so each code must be unique among
     * the three.
     */
    private static final int REQ_HRM_INTERVAL = 201;
    private static final int REQ_HRM_ALARM = 202;
    private static final int REQ_BP_ALARM = 203;

    @BindView(R.id.checkbox_hrm) CheckBox hrmSwitch;
    @BindView(R.id.checkbox_bp) CheckBox bpSwitch;

    @BindView(R.id.interval) TextView detectInterval;
    @BindView(R.id.hrm_value) TextView hrmAlarmValue;
    @BindView(R.id.bp_value) TextView bpAlarmValue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().init(this);
        setContentView(R.layout.hband_set_hrm);
        // Binding happens before the init calls, because they write into the bound views.
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.koomii_primary), 0);
        initHrmInterval();
        initHrmAlarm();
        initBpAlarm();
        // Runs after binding, so the check listeners are already attached. setChecked(true) from a
        // saved "on" state therefore fires onHrmSwitch or onBpSwitch, which stores the same value
        // again and may push page 4 to the device.
        initSwitch();
    }

    private void initSwitch() {
        hrmSwitch.setChecked(HrmConfig.isHrmAlarmOn());
        bpSwitch.setChecked(HrmConfig.isBpAlarmOn());
    }

    private void initBpAlarm() {
        // For a systolic value of 140 and a diastolic value of 90, this shows "140/90 " followed
        // by the mmHg string.
        String value = StringUtils.formatUS("%d/%d %s",
                HrmConfig.getSbpAlarmValue(),
                HrmConfig.getDbpAlarmValue(),
                getString(R.string.mmHg));
        bpAlarmValue.setText(value);
    }

    private void initHrmAlarm() {
        String value = StringUtils.formatUS("%d %s",
                HrmConfig.getHrmAlarmValue(),
                getString(R.string.bpm_lowcase));
        hrmAlarmValue.setText(value);
    }

    private void initHrmInterval() {
        // An interval of 0 is shown as the closed label instead of "0 minutes".
        String value = SettingConfig.getHrmInterval() == 0 ?
                getString(R.string.closed) :
                StringUtils.formatUS("%d %s",
                        SettingConfig.getHrmInterval(),
                        getString(R.string.minute));
        detectInterval.setText(value);
    }

    @OnClick(R.id.btn_back) public void onBack() {
        finish();
    }

    @OnClick(R.id.item_time) public void onItemTime() {
        // Opens the interval dialog. Its save later triggers onValueChanged(REQ_HRM_INTERVAL),
        // which refreshes the interval row.
        new SetHrmIntervalFragment(REQ_HRM_INTERVAL, this)
                .show(getSupportFragmentManager(), "hrm interval");
    }

    @OnClick(R.id.item_hrm) public void onItemHrmAlarm() {
        new SetHrmAlarmFragment(REQ_HRM_ALARM, this)
                .show(getSupportFragmentManager(), "hrm alarm");
    }

    @OnClick(R.id.item_bp) public void onItemBpAlarm() {
        new SetBpAlarmFragment(REQ_BP_ALARM, this)
                .show(getSupportFragmentManager(), "bp alarm");
    }

    @OnCheckedChanged(R.id.checkbox_hrm) public void onHrmSwitch(boolean checked) {
        // The switch state is saved before the device push, so page 4 carries the new value.
        HrmConfig.setHrmAlarmOn(checked);
        saveToDevice();
    }

    @OnCheckedChanged(R.id.checkbox_bp) public void onBpSwitch(boolean checked) {
        HrmConfig.setBpAlarmOn(checked);
        saveToDevice();
    }

    private void saveToDevice() {
        // When no BLE link exists, the change stays only in HrmConfig.
        if (BleSportsApplication.getInstance().isBleConnected()) {
            BlePedoOperation.getInstance().saveParameterPage4ToDevice();
        }
    }

    @Override
    public void onValueChanged(int requestCode) {
        // Request codes other than these three are ignored.
        switch (requestCode) {
            case REQ_HRM_INTERVAL:
                initHrmInterval();
                break;
            case REQ_HRM_ALARM:
                initHrmAlarm();
                break;
            case REQ_BP_ALARM:
                initBpAlarm();
                break;
        }
    }
}
