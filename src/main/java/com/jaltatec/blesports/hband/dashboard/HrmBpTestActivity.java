/*
 * Runs a single heart-rate and blood-pressure test and stores its result. On create, it binds
 * views, finds the test and list fragments, and fills them from the stored results. Starting a
 * test from the test fragment registers the receiver and adds a testing fragment. Each heart-rate
 * broadcast then updates the three values. After 15 complete readings, and an SpO2 value if the
 * band supports it, the test stops, the last reading is saved and the display reloads. Back stops
 * a running test, or closes the screen when none runs.
 */
package com.jaltatec.blesports.hband.dashboard;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.db.HrmTestEntity;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hrm.BleHrmOperation;
import com.jaltatec.blesports.pedometer.TransparentVO;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.zhy.L;

import java.util.List;

public class HrmBpTestActivity extends AppCompatActivity {

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CrashHandler.getInstance().init(this);
    setContentView(R.layout.hband_hrmbp_test);
    ButterKnife.bind(this);
    StatusBarUtil.setColor(this, getResources().getColor(R.color.koomii_primary), 0);
    initFragment();
    // Must follow initFragment, since it writes into both fragments.
    initData();
  }

  private void initData() {
    List<HrmTestEntity> dataList = HrmTestBiz.getInstance().getLatest10HrmData();
    // With no stored results, the dial, summary and list keep their layout defaults.
    if (dataList == null || dataList.isEmpty()) {
      return;
    }
    // The first entry fills the dial and the summary values; the whole list goes to the list
    // fragment.
    hrmFragment.updateInfo(dataList.get(0));
    setHrmInfo(dataList.get(0));
    hrmListFragment.update(dataList);
  }

  private void setHrmInfo(HrmTestEntity entity){
    bpmValueTv.setText(entity.getBpm()+"");
    sbpValueTv.setText(entity.getSbp()+"");
    dbpValueTv.setText(entity.getDbp()+"");
  }
  @Override protected void onDestroy() {
    super.onDestroy();

    // Stops the band's measurement on exit when connected, whether or not a test was running.
    unregisterReceiver();

    if (BleSportsApplication.getInstance().isBleConnected()) {
      BleHrmOperation.getInstance().writeCmdOfStopHrm();
    }
  }

  private HrmBpTestFragment hrmFragment;
  private HrmBpListFragment hrmListFragment;
  private void initFragment() {

    // The test fragment is looked up in the framework fragment manager and the list fragment in
    // the support one, matching the Fragment class each extends.
    hrmFragment =
        (HrmBpTestFragment) getFragmentManager().findFragmentById(R.id.fragment_hrm);
    hrmListFragment =
        (HrmBpListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_hrm_test_list);
  }

  /**
   * Public so the test fragment can call it when the user starts a test; that call comes before
   * the start command is written.
   */
  public void registerReceiver() {
    spo2 = 0;
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.jaltatec.blesports.BROADCAST_TRANSPARENT_CHANGED");
    filter.addAction("com.jaltatec.blesports.BROADCAST_BPM_CHANGED");
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
  }

  private void unregisterReceiver() {
    // Reached from both stopTesting and onDestroy, so the receiver may already be removed; any
    // exception is only logged.
    try {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    } catch (Exception e) {
      L.e(e);
    }
  }

  /**
   * The last in-range SpO2. Each test starts it at 0, and it stays 0 until a value from 70 to 100
   * arrives.
   */
  private int spo2;
  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (L.isDebug) L.d("onReceive,action=" + action);

      if ("com.jaltatec.blesports.BROADCAST_TRANSPARENT_CHANGED".equals(action)) {
        TransparentVO vo = (TransparentVO) intent.getSerializableExtra("com.jaltatec.blesports.EXTRA_TRANSPARENT_VO");
        onTransparentChanged(vo);
      } else if ("com.jaltatec.blesports.BROADCAST_BPM_CHANGED".equals(action)) {
        int newBpmValue = intent.getIntExtra("com.jaltatec.blesports.EXTRA_BPM", 0);
        int newSbpValue = intent.getIntExtra("com.jaltatec.blesports.EXTRA_SBP", 0);
        int newDbpValue = intent.getIntExtra("com.jaltatec.blesports.EXTRA_DBP", 0);
        if (L.isDebug) L.d("bpm=%d, sbp=%d, dbp=%d", newBpmValue, newSbpValue, newDbpValue);
        onBpmChanged(newBpmValue, newSbpValue, newDbpValue);
      }
    }
  };

  private void onTransparentChanged(TransparentVO vo) {
    if (L.isDebug) L.d("hrmFlag=%d, spo2=%d", vo.getHeartRateFlag(), vo.getSpo2());

    // Same 70 to 100 range as the realtime fragment; here the value is only kept for saving, with
    // no icon change.
    if (vo.getSpo2() >= 70 && vo.getSpo2() <= 100) {
      spo2 = vo.getSpo2();
    }
  }

  @BindView(R.id.tv_hrm_value) TextView bpmValueTv;
  @BindView(R.id.tv_sbp_value) TextView sbpValueTv;
  @BindView(R.id.tv_dbp_value) TextView dbpValueTv;
  /**
   * Counts complete readings in the current test; only stopTesting resets it.
   */
  private int testCount;

  private void onBpmChanged(int bpm, int sbp, int dbp) {
    // Each value is shown as soon as it passes its own check: pulse above 30, pressures above 0.
    if (bpm > 30) bpmValueTv.setText(bpm + "");
    if (sbp > 0) sbpValueTv.setText(sbp + "");
    if (dbp > 0) dbpValueTv.setText(dbp + "");

    // A reading counts only when all three pass. Example: readings 1 to 14 return here, and the
    // 15th goes on. If the band has SpO2 and none has arrived yet, each later complete reading
    // tries again.
    if (bpm > 30 && sbp > 0 && dbp > 0) {
      testCount++;
      if (L.isDebug) L.i("test count=%d", testCount);
      if (testCount < 15) return;

      if (BleSportsApplication.getInstance().haveFunctionSpo2() && spo2 == 0) {
        return;
      }

      // Stopping first removes the receiver, so no further reading arrives while this one is
      // saved.
      stopTesting();

      HrmTestEntity hrmTestEntity = new HrmTestEntity();
      hrmTestEntity.setTime(DateUtil.getCurrentCompatDateTimeString());
      hrmTestEntity.setBpm(bpm);
      hrmTestEntity.setSbp(sbp);
      hrmTestEntity.setDbp(dbp);
      // Stores 0 when no in-range SpO2 arrived, which the list rows treat as absent.
      hrmTestEntity.setSpo2(spo2);
      HrmTestBiz.getInstance().saveHrmData(hrmTestEntity);

      // Reloads from storage, so the new result shows in the dial, the summary and the list.
      initData();
    }
  }

  private void stopTesting() {
    testCount = 0;
    unregisterReceiver();
    BleHrmOperation.getInstance().writeCmdOfStopHrm();
    // Uses the tag under which the test fragment added the testing fragment.
    Fragment fragment = getFragmentManager().findFragmentByTag("testingFragment");
    getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
  }

  @OnClick(R.id.btn_back) void onBack() {
    // The testing fragment is present only while a test runs, so its absence means there is
    // nothing to stop.
    if (getFragmentManager().findFragmentByTag("testingFragment") == null) {
      finish();
    } else {
      stopTesting();
    }
  }
}
