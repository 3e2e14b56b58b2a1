/*
 * Shows the latest stored test result and starts new tests. The start button checks the band
 * connection, then has the hosting activity register its receiver and sends the start command. It
 * then adds a testing fragment under a fixed tag, which the activity uses later to find and remove
 * it. updateInfo shows a stored result's pulse on the text and the dial, and its time as a full
 * date with seconds.
 */
package com.jaltatec.blesports.hband.dashboard;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.db.HrmTestEntity;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hrm.BleHrmOperation;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.zhy.L;

import java.util.Date;

public class HrmBpTestFragment extends Fragment {

  public static HrmBpTestFragment newInstance() {
    L.c();
    return new HrmBpTestFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.hband_hrmbp_test_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
  }

  @BindView(R.id.tv_bpm) TextView bpmTv;
  @BindView(R.id.dial_view) HrmTestDialView dialView;
  @BindView(R.id.latest_time) TextView timeTv;

  @OnClick(R.id.btn_start) public void onStartBtnClicked() {
    // Without a connection, only a toast is shown; no receiver, command or testing fragment is set
    // up.
    if (!BleSportsApplication.getInstance().isBleConnected()) {
      showConnectPedometerFirstToast();
      return;
    }

    ((HrmBpTestActivity) getActivity()).registerReceiver();
    BleHrmOperation.getInstance().writeCmdOfStartHrm();

    HrmBpTestingFragment testingFragment = HrmBpTestingFragment.newInstance();
    // The tag must match the one HrmBpTestActivity looks up in stopTesting and onBack.
    getFragmentManager().beginTransaction().add(R.id.fragment_hrmbp_test_container, testingFragment, "testingFragment").commit();
  }

  protected void showConnectPedometerFirstToast() {
    Toast.makeText(getActivity(), R.string.connect_pedometer_first, Toast.LENGTH_SHORT).show();
  }

  public void updateInfo(HrmTestEntity entity) {
    bpmTv.setText(entity.getBpm() + "");
    Date time = DateUtil.parseCompatDateTimeString(entity.getTime());
    String datetime = DateUtil.format(time, "yyyy-M-d HH:mm:ss");
    timeTv.setText(getString(R.string.latest_test, datetime));
    // The time label appears on the first call; until a result is shown, it keeps its layout
    // visibility.
    if (timeTv.getVisibility() != View.VISIBLE) timeTv.setVisibility(View.VISIBLE);

    dialView.setBpm(entity.getBpm());
  }
}
