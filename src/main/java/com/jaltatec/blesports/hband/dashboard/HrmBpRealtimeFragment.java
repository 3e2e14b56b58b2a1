/*
 * Base for fragments that run a live heart-rate measurement and show its values. While resumed, it
 * listens for two local broadcasts. The first is a device status update: its heart-rate flag picks
 * the start or pause icon, and its SpO2 is passed on only when from 70 to 100. The second carries
 * pulse, systolic and diastolic values. Subclasses supply the icons and the value display. doStart
 * and doPause send start and stop commands to the band and record the state in a static flag.
 */
package com.jaltatec.blesports.hband.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hrm.BleHrmOperation;
import com.jaltatec.blesports.pedometer.TransparentVO;
import com.jaltatec.library.utils.zhy.L;

public abstract class HrmBpRealtimeFragment extends Fragment {
  /**
   * Static, so the started state is shared by every instance and outlives any one fragment;
   * doStart and doPause are the only writers here.
   */
  protected static boolean isStarted = false;

  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (L.isDebug) L.d("onReceive,action=" + action);

      if ("com.jaltatec.blesports.BROADCAST_TRANSPARENT_CHANGED".equals(action)) {
        TransparentVO vo = (TransparentVO) intent.getSerializableExtra("com.jaltatec.blesports.EXTRA_TRANSPARENT_VO");
        onTransparentChanged(vo);
      } else if ("com.jaltatec.blesports.BROADCAST_BPM_CHANGED".equals(action)) {
        // A missing extra reads as 0 and reaches onBpmChanged unchanged.
        int newBpmValue = intent.getIntExtra("com.jaltatec.blesports.EXTRA_BPM", 0);
        int newSbpValue = intent.getIntExtra("com.jaltatec.blesports.EXTRA_SBP", 0);
        int newDbpValue = intent.getIntExtra("com.jaltatec.blesports.EXTRA_DBP", 0);
        if (L.isDebug) L.d("bpm=%d, sbp=%d, dbp=%d", newBpmValue, newSbpValue, newDbpValue);
        onBpmChanged(newBpmValue, newSbpValue, newDbpValue);
      }
    }
  };

  @Override public void onResume() {
    super.onResume();

    // Paired with the unregister in onPause, so readings reach the fragment only while it is
    // resumed.
    registerReceiver();
  }

  @Override public void onPause() {
    super.onPause();

    unregisterReceiver();
  }

  protected abstract void clearRealtimeValue();

  protected abstract void showStartIcon();

  protected abstract void showPauseIcon();

  protected void doStartOrPause() {
    if (isStarted) {
      doPause();
    } else {
      doStart();
    }
  }

  protected void doStart() {
    if (isStarted) return;
    // Without a connection nothing changes; the icon and flag stay as they were and only a toast
    // is shown.
    if (!BleSportsApplication.getInstance().isBleConnected()) {
      showConnectPedometerFirstToast();
      return;
    }

    showPauseIcon();
    isStarted = true;
    BleHrmOperation.getInstance().writeCmdOfStartHrm();
  }

  protected void setBtnDrawable(ImageView btn, int pauseId) {
    btn.setImageDrawable(getResources().getDrawable(pauseId));
  }

  protected void showConnectPedometerFirstToast() {
    Toast.makeText(getActivity(), R.string.connect_pedometer_first, Toast.LENGTH_SHORT).show();
  }

  protected void doPause() {
    if (!isStarted) return;
    // The flag and icon are reset even when disconnected, so a lost link does not leave the
    // fragment in the started state; the stop command is sent only over a live link.
    if (BleSportsApplication.getInstance().isBleConnected()) {
      BleHrmOperation.getInstance().writeCmdOfStopHrm();
    }
    isStarted = false;
    showStartIcon();
  }

  private void registerReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.jaltatec.blesports.BROADCAST_TRANSPARENT_CHANGED");
    filter.addAction("com.jaltatec.blesports.BROADCAST_BPM_CHANGED");
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
  }

  private void unregisterReceiver() {
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
  }

  private void onTransparentChanged(TransparentVO vo) {
    int hrmFlag = vo.getHeartRateFlag();
    if (L.isDebug) L.d("hrmFlag=%d, spo2=%d", hrmFlag, vo.getSpo2());

    // The device's flag decides the icon: 0 shows start, any other value shows pause. isStarted is
    // left unchanged here.
    if (hrmFlag == 0) {
      showStartIcon();
    } else {
      showPauseIcon();
    }

    // Example: 98 is passed on, while 0 or 120 is dropped.
    if (vo.getSpo2() >= 70 && vo.getSpo2() <= 100) {

      onSpo2Changed(vo.getSpo2());
    }
  }

  protected abstract void onSpo2Changed(int spo2);

  protected abstract void onBpmChanged(int newBpmValue, int newSbpValue, int newDbpValue);
}
