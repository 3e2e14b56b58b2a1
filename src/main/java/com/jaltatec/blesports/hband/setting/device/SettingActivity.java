/*
 * Device settings screen for the connected band. It opens the reminder, alarm, long-sit and
 * heart-rate screens, starts the camera remote and the firmware upgrade once permissions are
 * granted, toggles find-device, and disconnects. A local broadcast receiver is registered in
 * onCreate and removed in onDestroy. It closes the screen when the connection drops and keeps the
 * find-device label in step with the find-me flag, which is held on BleSportsApplication rather
 * than here. The camera and upgrade screens are started for a result: returning from the camera
 * sends the exit-camera command, and returning from the upgrade closes this screen.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.antilost.BleAntiLostOperation;
import com.jaltatec.blesports.dfu.DfuActivity;
import com.jaltatec.blesports.hband.Permission;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.ResourceUtil;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.utils.zhy.T;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.hh.cameraremote.CameraActivity;

/**
 * 设备设置页面, 如心率,闹钟等
 */
public class SettingActivity extends Activity {

    /**
     * Request codes for startActivityForResult; onActivityResult tells them apart from 1002 and
     * 1003, so they must stay distinct from those two.
     */
    private static final int REQ_CAMERA_ACTIVITY = 301;
    private static final int REQ_DFU = 302;

    /**
     * Filled by ButterKnife.bind in onCreate; these are null until then.
     */
    @BindView(R.id.find_device)
    TextView findDeviceTv;
    @BindView(R.id.item_reminder)
    View itemReminder;
    @BindView(R.id.item_alarm)
    View itemAlarm;
    @BindView(R.id.item_camera)
    View itemcamera;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CrashHandler.getInstance().init(this);
        setContentView(R.layout.hband_device_setting);
        // Binding needs the layout set first, and initF7922 and the label setup below read bound
        // fields, so this order must hold.
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.koomii_primary), 0);
        
        // Registered before the first label is set, so a find-me broadcast sent after this point
        // will also update the label.
        registerReceiver();
        initF7922();
        // the band may still be ringing from an earlier visit
        findDeviceTv.setText(BleSportsApplication.getInstance().isFindingMe()
                ? R.string.stop_finding : R.string.find_device);

    }

    private void initF7922() {
        // On this model the reminder, alarm and camera rows are hidden; every other row stays
        // visible.
        if (SettingConfig.isModelF7922()) {
            itemReminder.setVisibility(View.GONE);
            itemAlarm.setVisibility(View.GONE);
            itemcamera.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver();
    }

    @OnClick(R.id.btn_back)
    public void onBack() {
        finish();
    }

    @OnClick(R.id.item_reminder)
    public void onReminder() {
        startActivity(new Intent(this, SetReminderActivity.class));
    }

    @OnClick(R.id.item_alarm)
    public void onAlarm() {
        startActivity(new Intent(this, SetAlarmActivity.class));
    }

    @OnClick(R.id.item_sit)
    public void onLongSit() {
        startActivity(new Intent(this, SetLongSitActivity.class));
    }

    @OnClick(R.id.item_hrm)
    public void onHrm() {
        startActivity(new Intent(this, SetHrmActivity.class));
    }

    @OnClick(R.id.item_camera)
    public void onCamera() {
        // The camera screen is started only from the success callback.
        Permission permission = new Permission(this);
        permission.requestCameraPermission(
                new Permission.SuccessCallback() {

                    @Override
                    public void onSuccess() {
                        startCameraActivity();
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Codes 1002 and 1003 ignore resultCode and re-check the permissions currently granted:
        // camera plus storage for the camera screen, storage alone for the upgrade.
        switch (requestCode) {
            case 1002:
                if (AndPermission.hasPermission(this, Manifest.permission.CAMERA, Manifest
                        .permission.WRITE_EXTERNAL_STORAGE)) {
                    startCameraActivity();
                } else {
                    // 用户拒绝授权
                    showDenyCameraToast();
                }
                break;


            case 1003:
                if (AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    startUpgradeActivity();
                } else {
                    // 用户拒绝授权
                    showDenyStorgeToast();
                }
                break;

            // Runs however the camera screen ended; the band is told to leave camera mode only if
            // it is still connected.
            case REQ_CAMERA_ACTIVITY:
                if (BleSportsApplication.getInstance().isBleConnected()) {
                    BlePedoOperation.getInstance().writeCmdOfExitCamera();
                }
                break;

            // The upgrade screen's result is not inspected, so this screen closes after any
            // upgrade attempt.
            case REQ_DFU:
                finish();
                break;
        }
    }

    @OnClick(R.id.item_upgrade)
    public void onUpgrade() {
        Permission permission = new Permission(this);
        // Storage permission is needed because startUpgradeActivity may write the firmware file
        // before launching the upgrade.
        permission.requestStorgePermission(
                new Permission.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        startUpgradeActivity();
                    }
                });

    }

    /**
     * The firmware name comes from the model-to-file map in R.xml.dfu_model_firmware. For a listed
     * model mapped to "a.zip", the asset "a.zip" is copied to filesDir/a.zip on the first call and
     * reused as is afterwards. If the model is not listed or the copy fails, DfuActivity starts
     * with no data URI.
     */
    private void startUpgradeActivity() {
        Intent intent = new Intent(this, DfuActivity.class);
        // The connected band's model names its firmware among the assets.
        String filename = ResourceUtil.getHashMapResource(this, R.xml.dfu_model_firmware).get(SettingConfig.getModel());
        if (filename != null) {
            File firmwareFile = getFirmwareFile(filename);
            if (!firmwareFile.exists()) {
                copyDefaultFirmware(filename);
            }
            // Set only when the file exists. A failed copy leaves no file behind.
            if (firmwareFile.exists()) {
                intent.setData(Uri.fromFile(firmwareFile));
            }
        }
        startActivityForResult(intent, REQ_DFU);
    }

    private File getFirmwareFile(String filename) {
        // Private files directory, same file name as the asset, so the copy and the later
        // existence check agree on the path.
        return new File(getFilesDir() + File.separator + filename);
    }

    /**
     * Copies the asset of the same name into that directory. An IOException is printed and any
     * partial file removed, so the caller finds no file.
     */
    private void copyDefaultFirmware(String fileName) {
        // try-with-resources closes both streams before the catch block runs, so the delete there
        // acts on a closed file.
        try (InputStream inputStream = getAssets().open(fileName);
             OutputStream outputStream = new FileOutputStream(getFirmwareFile(fileName))) {
            int length = inputStream.available();
            if (L.isDebug) {
                L.i("copyDefaultFirmware: filename=" + fileName + ", size=" + length);
            }
            byte[] buffer = new byte[length];
            inputStream.read(buffer);

            outputStream.write(buffer);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            getFirmwareFile(fileName).delete();
        }
    }


    @OnClick(R.id.item_find_devivce)
    public void onFindDevice() {
        // The new state is the inverse of the stored flag. For example, false becomes true: the
        // command asks the band to start, the label switches to stop_finding, and the flag is
        // stored as true. A later find-me broadcast may set the label again.
        boolean finding = !BleSportsApplication.getInstance().isFindingMe();
        BleAntiLostOperation.getInstance().writeCmdOfFindDevice(finding);
        if (finding) {
            findDeviceTv.setText(R.string.stop_finding);
        } else {
            findDeviceTv.setText(R.string.find_device);
        }
        BleSportsApplication.getInstance().setFindingMe(finding);
    }

    @OnClick(R.id.item_disconnect)
    public void onDisconnect() {

        // Does nothing while disconnected. For a bonded device the saved name and address are
        // cleared before the main activity disconnects, and the screen then closes.
        if (BleSportsApplication.getInstance().isBleConnected()) {
            if (SettingConfig.isBondDevice()) {
                SettingConfig.savePairedDeviceName(null);
                SettingConfig.savePairedDeviceAddress(null);
            }

            BleSportsApplication.getInstance().getMainActivity().disconnect();
            finish();
        }
    }

    private void startCameraActivity() {
        if (BleSportsApplication.getInstance().isBleConnected()) {
            // The enter-camera command is sent only when connected, but the camera screen opens
            // either way.
            BlePedoOperation.getInstance().writeCmdOfEnterCamera();
        }

        startActivityForResult(new Intent(this, CameraActivity.class), REQ_CAMERA_ACTIVITY);
    }

    private void showDenyCameraToast() {
        T.showShort(this, getString(R.string.camera_permission_deny));
    }

    private void showDenyStorgeToast() {
        T.showShort(this, getString(R.string.storge_permission_deny));
    }


    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Action strings must match the sender exactly. Because LocalBroadcastManager is used,
        // only broadcasts sent through it inside this process arrive.
        intentFilter.addAction("com.jaltatec.blesports.BROADCAST_CONNECT_STATE");
        intentFilter.addAction(BleAntiLostOperation.BROADCAST_FINDME_STATE);

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void onConnectStateChanged(boolean isConenected) {
        // A connected state is ignored; only a disconnect closes the screen.
        if (!isConenected) {
            finish();
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (L.isDebug) {
                L.d("onReceive,action=" + action);
            }

            if ("com.jaltatec.blesports.BROADCAST_CONNECT_STATE".equals(action)) {
                // A connect-state broadcast without this extra reads as false and therefore closes
                // the screen.
                boolean isConnected = intent.getBooleanExtra(
                        "com.jaltatec.blesports.EXTRA_IS_CONNECTED", false);
                onConnectStateChanged(isConnected);
            } else if (BleAntiLostOperation.BROADCAST_FINDME_STATE.equals(action)) {
                // A missing extra reads as false, so the label falls back to find_device.
                findDeviceTv.setText(intent.getBooleanExtra(BleAntiLostOperation.EXTRA_IS_FINDING_ME, false)
                        ? R.string.stop_finding : R.string.find_device);
            }
        }
    };
}
