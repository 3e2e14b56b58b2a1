/*
 * Shows and edits the long-sit reminder settings held by LongSit: an on/off checkbox, the days of
 * the week, and a morning and an afternoon hour range. onCreate binds the views and fills them
 * from LongSit. Tapping a row opens a dialog fragment with a request code and this activity as its
 * listener, and onValueChanged uses that code to refresh only the matching text. Toggling the
 * checkbox stores the flag and, only while BLE is connected, pushes parameter page 4 to the
 * device.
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
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.zhy.L;

public class SetLongSitActivity extends AppCompatActivity implements SetBaseFragment.Listener {

    @BindView(R.id.tv_week)
    TextView weekTv;
    @BindView(R.id.tv_am)
    TextView amTv;
    @BindView(R.id.tv_pm)
    TextView pmTv;
    @BindView(R.id.checkbox)
    CheckBox checkbox;

    /**
     * Request codes must stay distinct for the switch in onValueChanged. The AM and PM codes are
     * public because SetLongsitHourFragment compares against them to choose its hour range.
     */
    private static final int REQ_WEEK = 501;
    public static final int REQ_AM = 502;
    public static final int REQ_PM = 503;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().init(this);
        setContentView(R.layout.hband_set_longsit);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.koomii_primary), 0);

        // Runs after binding, so if the stored flag differs from the checkbox's current state, the
        // change listener fires onSwitch, which writes the same value back and syncs if connected.
        initSwitch();
        initWeekTv();
        initAmTv();
        initPmTv();
    }

    private void initAmTv() {
        amTv.setText(LongSit.getAmString());
    }

    private void initPmTv() {
        pmTv.setText(LongSit.getPmString());
    }

    private void initWeekTv() {
        weekTv.setText(LongSit.getWeekString());
    }

    private void initSwitch() {
        checkbox.setChecked(LongSit.isOn());
    }

    @OnClick(R.id.item_week)
    public void onItemWeek() {
        new SetLongsitWeekFragment(REQ_WEEK, this).show(getSupportFragmentManager(), "week");
    }

    @OnClick(R.id.item_am)
    public void onItemAm() {
        new SetLongsitHourFragment(REQ_AM, this).show(getSupportFragmentManager(), "am");
    }

    @OnClick(R.id.item_pm)
    public void onItemPm() {
        new SetLongsitHourFragment(REQ_PM, this).show(getSupportFragmentManager(), "pm");
    }

    @OnCheckedChanged(R.id.checkbox)
    public void onSwitch() {
        LongSit.setOn(checkbox.isChecked());
        if(BleSportsApplication.getInstance().isBleConnected()) {
            BlePedoOperation.getInstance().saveParameterPage4ToDevice();
        }
    }

    @OnClick(R.id.btn_back)
    public void onBack() {
        finish();
    }

    @Override
    public void onValueChanged(int requestCode) {
        L.c();
        switch (requestCode) {
            case REQ_WEEK: initWeekTv(); break;
            case REQ_AM: initAmTv(); break;
            case REQ_PM: initPmTv(); break;
        }
    }
}
