/*
 * Main screen that keeps the phone linked to a bonded wristband over BLE and drives data sync,
 * weather updates and firmware checks. A repeating scan cycle runs on mHandler: each found advert
 * comes back as a local broadcast to onDeviceFound, which either forwards a DFU-mode device or
 * starts and binds BleSportsService for the bonded address. The same local receiver handles sync
 * requests, connection changes and the model-read event, and each can arm further timers on
 * mHandler (8-hour weather refresh, 30-minute device sync) or launch background cloud sync. All
 * timers share mHandler and are removed in onDestroy, and the isExitingApp flag set during
 * teardown stops a disconnect from restarting the scan cycle.
 */
package com.jaltatec.blesports;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import bolts.Continuation;
import bolts.Task;

import butterknife.ButterKnife;

import com.jaltatec.blesports.dfu.auto.DfuAutoActivity;
import com.jaltatec.blesports.dfu.auto.GetVersionTask;
import com.jaltatec.blesports.hband.Permission;
import com.jaltatec.blesports.hband.setting.device.WeatherLocationProvider;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.phone.PhoneReceiver;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.blesports.sync.SyncBiz;
import com.jaltatec.blesports.sync.SyncHrmInterval;
import com.jaltatec.blesports.sync.SyncHrmTest;
import com.jaltatec.blesports.sync.SyncPedometer;
import com.jaltatec.blesports.sync.SyncPedometerDetail;
import com.jaltatec.blesports.sync.SyncSleep;
import com.jaltatec.blesports.sync.SyncSleepDetail;
import com.jaltatec.blesports.sync.SyncTarget;
import com.jaltatec.blesports.sync.SyncTrack;
import com.jaltatec.blesports.sync.SyncUserInfo;
import com.jaltatec.blesports.util.Constants;
import com.jaltatec.library.ble.BleActivity;
import com.jaltatec.library.ble.BleScanner;
import com.jaltatec.library.ble.NordicBleUUID;
import com.jaltatec.library.ble.util.BleUtil;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.Network;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.utils.zhy.T;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.yanzhenjie.permission.AndPermission;

import java.util.concurrent.Callable;

import no.nordicsemi.android.dfu.DfuBaseService;

public class MainActivity extends BleActivity {
    /**
     * Sent by sendCloudSyncFinishBroadcast with EXTRA_SYNC_SUCCESS; it also carries true when sync
     * was skipped (not logged in or no network), so listeners always get a finish event after a
     * sync request.
     */
    public static final String BROADCAST_CLOUD_SYNC_FINISH = "com.jaltatec.cloud_sync_finish";
    public static final String EXTRA_SYNC_SUCCESS = "com.jaltatec.sync_success";
    /**
     * Request code whose RESULT_OK reply makes onActivityResult select the last tab page.
     */
    public static final int REQ_TRACK = 101;

    /**
     * Created with no looper argument, so it runs on the thread that constructs the activity;
     * every timer runnable below is posted here and removed in onDestroy.
     */
    private final Handler mHandler = new Handler();

    private TabIndicator tabIndicator;

    /**
     * Set only by clean(); onConnectStateChanged(boolean) passes it on so a disconnect during exit
     * does not schedule a rescan.
     */
    private boolean isExitingApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.c();
        CrashHandler.getInstance().init(this);
        setContentView(R.layout.hband_main);
        ButterKnife.bind(this);
        tabIndicator = new TabIndicator(this);

        // The local receiver and the system phone receiver registered here are both unregistered
        // in onDestroy.
        registerReceiver();
        registerPhoneReceiver();

        BleSportsApplication.getInstance().setMainActivity(this);
        startScanDevicePeriodly();

        StatusBarUtil.setColor(this, getResources().getColor(R.color.koomii_primary), 0);

        // 启动守护服务
        startService(new Intent(this, DeamonService.class));
        //友盟app启动统计接口
        PushAgent.getInstance(this).onAppStart();
        // Runs the launch-time cloud sync, which unlike a requested sync sends no finish
        // broadcast.
        syncWhenLaunch();
    }

    /**
     * Runs from syncCloud on the background thread each time cloud sync runs; skipped when no user
     * is logged in, and the result is only logged in debug builds.
     */
    private void addUmengAlias() {
        if (!LoginConfig.isUserLogined()) {
            return;
        }
        PushAgent.getInstance(this).addAlias(LoginConfig.getUserId(), "KOOMII", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                if (L.isDebug) {
                    L.i("addAlias isSuccess:" + isSuccess + "," + message);
                }
            }
        });
    }

    /**
     * Does nothing until a service is bound; the cast assumes the bound service is a
     * BleSportsService, which startService0 and bindService guarantee.
     */
    public void syncWithDevice() {
        if (bleService != null) {
            BleSportsService bleService199 = (BleSportsService) bleService;
            bleService199.syncDevice199();
        }
    }

    /**
     * Registered on the context rather than LocalBroadcastManager, because phone-state and SMS
     * broadcasts come from the system; the filter priority is the highest int value.
     */
    private void registerPhoneReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(phoneReceiver, filter);
    }

    private void unregisterPhoneReceiver() {
        unregisterReceiver(phoneReceiver);
    }

    /**
     * Built once with the activity, so the instance unregistered in onDestroy is the same one
     * registered in onCreate.
     */
    PhoneReceiver phoneReceiver = new PhoneReceiver();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (L.isDebug) {
            L.d("requestCode=%d", requestCode);
        }
        switch (requestCode) {
            case REQ_TRACK:
                if (resultCode == Activity.RESULT_OK) {
                    tabIndicator.selectLastPage();
                }
                break;
            // On return with this request code the location permission is checked again: if
            // granted, a scan starts; otherwise a toast reports the denial.
            case 1001:
                if (AndPermission.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        ) {
                    scanOrConnectBondedDevice(true);
                } else {
                    showDenyLocationToast();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.c();
        unregisterReceiver();
        unregisterPhoneReceiver();
        // Scan timers and the weather and sync timers are removed before the service is torn down,
        // so no runnable fires on a destroyed activity.
        stopScanDevicePeriodly();
        mHandler.removeCallbacks(weatherTask);
        mHandler.removeCallbacks(syncDeviceAndCloudTask);
        // Both steps sit in one try with exceptions ignored; unbindService throws
        // IllegalArgumentException when nothing is bound, and a failing clean() then also skips
        // the unbind.
        try {
            clean();
            unbindService(mServiceConnection);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.c();
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.c();
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.c();
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    protected void registerReceiver() {
        L.c();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaltatec.blesports.BROADCAST_REQUEST_SYNC");
        intentFilter.addAction("com.jaltatec.blesports.dfu.version");
        intentFilter.addAction("com.jaltatec.blesports.BROADCAST_CONNECT_STATE");
        intentFilter.addAction("com.jaltatec.libraray.deviceFound");
        intentFilter.addAction("com.jaltatec.blesports.BROADCAST_MODEL_READED");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    /**
     * Dispatches on the action string; actions not matched are ignored.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (L.isDebug) {
                L.d("onReceive,action=" + action);
            }
            if ("com.jaltatec.blesports.BROADCAST_REQUEST_SYNC".equals(action)) {
                //应用层请求同步数据
                onReceivedSyncRequest();
                // Periodic weather and device sync are armed only while connected; both methods
                // remove their pending runnable before reposting, so repeated requests keep one
                // timer each.
                if (BleSportsApplication.getInstance().isBleConnected()) {
                    updateWeatherPeriodly();
                    syncDevicePeriodly();
                }
            } else if ("com.jaltatec.blesports.dfu.version".equals(action)) {
                //应用层请求升级
                DfuAutoActivity.onGotDfuVersion(intent.getStringExtra("version"),
                        intent.getStringExtra("path"), MainActivity.this, false);
            } else if ("com.jaltatec.blesports.BROADCAST_CONNECT_STATE".equals(action)) {
                //手环蓝牙连接状态
                boolean isConnected = intent.getBooleanExtra("com.jaltatec.blesports.EXTRA_IS_CONNECTED", false);
                // A missing extra reads as false and is treated as a disconnect.
                onConnectStateChanged(isConnected);
            } else if ("com.jaltatec.libraray.deviceFound".equals(action)) {
                //扫描到手环
                onDeviceFound(intent);
            } else if ("com.jaltatec.blesports.BROADCAST_MODEL_READED".equals(action)) {
                //手环设备型号读取成功
                doCheckUpgrade();
            }
        }
    };

    /**
     * Re-enters updateWeatherPeriodly, which reposts this runnable, so the chain runs every 8
     * hours until a run finds BLE disconnected and stops.
     */
    Runnable weatherTask = new Runnable() {
        public void run() {
            updateWeatherPeriodly();
        }
    };

    /**
     * Syncs with the device only, never the cloud, and only when the dashboard exists and is not
     * already showing a sync status; it then reschedules itself through syncDevicePeriodly whether
     * or not it synced.
     */
    Runnable syncDeviceAndCloudTask = new Runnable() {
        @Override
        public void run() {
            if (tabIndicator.getDashBoardFragment() != null) {
                //首页不在同步状态中
                if (!tabIndicator.getDashBoardFragment().isStatusVisible()) {
                    //首页未显示同步状态，则显示
                    tabIndicator.getDashBoardFragment().initStatus();
                    syncWithDevice();
                }
            }
            syncDevicePeriodly();
        }
    };

    private void updateWeatherPeriodly() {
        if (!BleSportsApplication.getInstance().isBleConnected()) {
            return;
        }
        mHandler.removeCallbacks(weatherTask);
        WeatherLocationProvider.getInstance(this).startListener();
        // 8 * 3600 * 1000 = 28,800,000 ms, i.e. 8 hours, which fits in an int.
        mHandler.postDelayed(weatherTask, 8 * 3600 * 1000);
    }

    /**
     * 定时与设备同步数据
     */

    private void syncDevicePeriodly() {
        if (BleSportsApplication.getInstance().isBleConnected()) {
            L.c();
            mHandler.removeCallbacks(syncDeviceAndCloudTask);
            //30分钟之后再次同步
            mHandler.postDelayed(syncDeviceAndCloudTask, 1000 * 60 * 30);
        }
    }

    /*
     * 读取到设备型号之后, 检查是否需要进行固件升级; 无网络时直接与设备同步
     */
    private void doCheckUpgrade() {
        if (L.isDebug) {
            L.i("check if have newer firmware");
        }
        // Without a network the version check is skipped and the device sync starts at once.
        if (!Network.isConnected(this)) {
            syncWithDevice();
            return;
        }
        GetVersionTask.execGetNewestVersionFromServer(this, false);
    }

    /**
     * 收到同步请求时，进行云端数据同步
     */
    private void onReceivedSyncRequest() {
        //没有登录 就返回
        if (!LoginConfig.isUserLogined()) {
            if (L.isDebug) {
                L.i("user did not sign in, no need cloud sync");
            }
            // Reported as success so that whoever asked for the sync still receives a finish
            // broadcast.
            sendCloudSyncFinishBroadcast(true);
            return;
        }

        if (!Network.isConnected(this)) {
            SyncBiz.showNetworkToast();
            sendCloudSyncFinishBroadcast(true);
            return;
        }
        syncCloudInBackground();
    }

    /**
     * 在app启动的时候，进行数据同步
     */
    private void syncWhenLaunch() {
        //没有登录 就返回
        if (!LoginConfig.isUserLogined()) {
            if (L.isDebug) {
                L.i("user did not sign in, no need cloud sync");
            }
            return;
        }

        //没有网络 就返回
        if (!Network.isConnected(this)) {
            SyncBiz.showNetworkToast();
            return;
        }

        // The result is discarded; no continuation runs and no finish broadcast is sent.
        bolts.Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return syncCloud();
            }
        });
    }

    /**
     * The onSuccess continuation runs only if the task completes without an exception; failures
     * inside syncCloud's try arrive as a false result, which the broadcast then carries.
     */
    private void syncCloudInBackground() {
        Task.callInBackground(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                return syncCloud();
            }

        }).onSuccess(new Continuation<Boolean, Void>() {

            @Override
            public Void then(Task<Boolean> task) throws Exception {
                sendCloudSyncFinishBroadcast(task.getResult());
                return null;
            }

        }, Task.UI_THREAD_EXECUTOR); // Continuation runs on the UI thread
    }

    private void sendCloudSyncFinishBroadcast(boolean isOk) {
        Intent intent = new Intent(BROADCAST_CLOUD_SYNC_FINISH);
        intent.putExtra(EXTRA_SYNC_SUCCESS, isOk);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Saves today's pedometer data before uploading, then runs nine syncers in a fixed order; the
     * first exception skips the rest and returns false. The alias and save steps lie outside the
     * try, so their exceptions fault the task instead.
     */
    private boolean syncCloud() {
        addUmengAlias();
        if (tabIndicator.getDashBoardFragment() != null) {
            tabIndicator.getDashBoardFragment().savePedoTodayData();
        }

        try {
            if (L.isDebug) {
                L.i("sync data with cloud server");
            }
            SyncUserInfo.getInstance().sync();
            SyncTarget.getInstance().sync();
            SyncPedometer.getInstance().sync();
            SyncPedometerDetail.getInstance().sync();
            SyncSleep.getInstance().sync();
            SyncSleepDetail.getInstance().sync();
            SyncHrmInterval.getInstance().sync();
            SyncTrack.getInstance().sync();
            SyncHrmTest.getInstance().sync();

            return true;
        } catch (Exception e) {
            L.e("sync failed: %s", e);
            return false;
        }
    }

    @Override
    protected void doBluetoothStateOn() {
        super.doBluetoothStateOn();
        L.c();
        //delay to scan
        mHandler.postDelayed(startScanTimer, 300);
    }

    @Override
    protected void doBluetoothStateOff() {
        super.doBluetoothStateOff();
        mHandler.removeCallbacks(startScanTimer);
    }

    /**
     * Adverts are dropped while unbinding or when the name is an illegal device. In DFU mode only
     * adverts with the DFU service UUID are forwarded, and scanning stops. Otherwise only adverts
     * with the UDS service UUID whose MAC exactly equals the stored paired address start a
     * connection.
     */
    protected void onDeviceFound(Intent intent) {
        if (BleSportsApplication.getInstance().isUnbinding()) {
            return;
        }
        String device = intent.getStringExtra("com.jaltatec.libraray.deviceName");
        String devicemac = intent.getStringExtra("com.jaltatec.libraray.deviceMac");
        byte[] scanRecord = intent.getByteArrayExtra("com.jaltatec.libraray.scanRecord");
        if (L.isDebug) {
            L.d("received broadcast of device found, device name=%s", device);
        }

        /*
         * 非法设备的广播不做处理, 我们的APP不连接这些设备
         */
        if (Constants.isIllegalDevice(device)) {
            if (L.isDebug) {
                L.w("It's %s device , our app should not connect to it", device);
            }
            return;
        }

        //在升级固件过程中来了一个广播包, 注意, 这个是升级广播包
        if (BleSportsApplication.getInstance().isEnteredDFU()) {
            if (L.isDebug) {
                L.i("app is in DFU(device firmware upgrade) mode");
            }
            //过滤是否是手环的升级广播
            if (BleUtil.decodeDeviceAdvData(scanRecord, DfuBaseService.DFU_SERVICE_UUID)) {
                sendDfuFoundBroadcast(devicemac);
                BleScanner.getInstance(this, false).stopScan();
            }
        } else {
            if (L.isDebug) {
                L.i("app is in normal(not DFU) mode");
            }
            //扫描到手环
            if (BleUtil.decodeDeviceAdvData(scanRecord, NordicBleUUID.UDS_SERVICE_UUID)) {
                L.d("app was bonded to device name=%s, address=%s", SettingConfig.getPairedDeviceName(),
                        SettingConfig.getPairedDeviceAddress());
                if (SettingConfig.isBondDevice()) {
                    if (SettingConfig.getPairedDeviceAddress().equals(devicemac)) {
                        BleScanner.getInstance(this, false).stopScan();
                        // Removing the start timer halts the 15-second rescan loop while
                        // connecting; onConnectStateChanged restarts it after a later disconnect.
                        mHandler.removeCallbacks(startScanTimer);
                        startService0(devicemac, device, false);
                        if (L.isDebug) {
                            L.i("start service and connect to bonded devcie %s", device);
                        }
                        //通知首页显示正在连接
                        if (tabIndicator.getDashBoardFragment() != null) {
                            tabIndicator.getDashBoardFragment().setStatusConnecting();
                        }
                    } else {
                        if (L.isDebug) {
                            L.w("device name=%s, address=%s is not the bonded device, should not connect to it", device,
                                    devicemac);
                        }
                    }
                }
            }
        }
    }

    /**
     * post() rather than run() makes the first scan happen on the next handler turn, after
     * onCreate returns.
     */
    public void startScanDevicePeriodly() {
        mHandler.post(startScanTimer);
    }

    public void stopScanDevicePeriodly() {
        mHandler.removeCallbacks(startScanTimer);
        mHandler.removeCallbacks(stopScanTimer);
    }

    /**
     * Each run starts a scan, stops it 5 s later and runs again 15 s after the start, so the radio
     * scans 5 s out of every 15 s. Removing itself first keeps a single pending instance when
     * several callers post it.
     */
    private Runnable startScanTimer = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            // The scan only happens after the location permission is granted, Bluetooth is on and
            // a device is bonded; otherwise this run does nothing but schedule the next one.
            checkPermissionAndConnect(true);
            //5秒后停止扫描
            mHandler.postDelayed(stopScanTimer, 1000 * 5);
            //15秒后重新扫描
            mHandler.postDelayed(this, 1000 * 15);
        }
    };

    private Runnable stopScanTimer = new Runnable() {
        @Override
        public void run() {
            BleScanner.getInstance(MainActivity.this, false).stopScan();
        }
    };

    /**
     * Turns the MAC string into a BluetoothDevice; getRemoteDevice throws IllegalArgumentException
     * for a malformed address. The device goes out as a parcelable extra on a local broadcast.
     */
    private void sendDfuFoundBroadcast(String deviceMac) {

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceMac);

        Intent broadcast = new Intent("com.jaltatec.blesports.BROADCAST_DFU_FOUND");
        broadcast.putExtra("com.jaltatec.blesports.EXTRA_DFU_DEVICE", device);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    /**
     * startService keeps the service alive apart from this binding; the bind uses flags 0 (no
     * BIND_AUTO_CREATE), so it attaches to the service just started rather than creating one.
     */
    protected void startService0(String deviceMac, String deviceName, boolean fromScanner) {
        Intent gattServiceIntent = new Intent(this, BleSportsService.class);
        gattServiceIntent.putExtra("com.jaltatec.libraray.deviceMac", deviceMac);
        gattServiceIntent.putExtra("com.jaltatec.libraray.fromScanner", fromScanner);
        startService(gattServiceIntent);
        bindService(gattServiceIntent, mServiceConnection, 0);
        BleSportsApplication.getInstance().setDeviceName(deviceName);
    }

    /**
     * Binds without starting; with flags 0 it connects only if the service is already running.
     */
    protected void bindService() {
        Intent gattServiceIntent = new Intent(this, BleSportsService.class);
        bindService(gattServiceIntent, mServiceConnection, 0);
    }

    /**
     * A connect event does nothing. On disconnect the service is unbound, ignoring the exception
     * thrown if it was not bound. Unless the app is exiting or unbinding, a rescan is armed 300 ms
     * later; DFU mode and the adapter state are checked when it fires, not now.
     */
    private void onConnectStateChanged(boolean isConnected, boolean exiting) {
        if (!isConnected) {
            try {
                unbindService(mServiceConnection);
            } catch (Exception e) {
            }
            // 如果是退出应用或者是正在解绑设备，则不需要重新扫描
            if (!exiting && !BleSportsApplication.getInstance().isUnbinding()) {
                //delay to scan
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothManager bluetoothManager =
                                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                        if (!BleSportsApplication.getInstance().isEnteredDFU()
                                && bluetoothManager.getAdapter().isEnabled()) {
                            startScanDevicePeriodly();
                        }
                    }
                }, 300);
            }
        }
    }

    private void onConnectStateChanged(boolean isConnected) {
        onConnectStateChanged(isConnected, isExitingApp);
    }

    /**
     * Goes to the home screen instead of finishing, so the activity and its timers stay alive;
     * super is deliberately not called.
     */
    @Override
    public void onBackPressed() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //启动到桌面
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(homeIntent);
    }

    private void clean() {
        // Set before disconnecting so a disconnect handled after this point arms no rescan.
        isExitingApp = true;
        BleScanner.getInstance(this, false).stopScan();
        BleSportsApplication.getInstance().cleanUp();
        if (bleService != null) {
            if (L.isDebug) {
                L.i(" disconnecting....");
            }
            bleService.onDeviceDisconnected();
        }
    }

    public void connect(String mac, String deviceName, boolean fromScanner) {
        /*
         * 开启Ble服务并连接手环
         */
        startService0(mac, deviceName, fromScanner);
    }

    public void disconnect() {
        disconnectDevice();
    }

    /**
     * scanOrConnectBondedDevice runs only from the success callback; nothing here reacts to a
     * denial.
     */
    public void checkPermissionAndConnect(final boolean byScan) {
        Permission permission = new Permission(this);
        permission.requestLocationPermission(new Permission.SuccessCallback() {
            @Override
            public void onSuccess() {
                scanOrConnectBondedDevice(byScan);
            }
        });
    }

    /**
     * With byScan the method only starts a scan, and only if the adapter is on and a device is
     * bonded; the connection then happens in onDeviceFound. Without byScan it connects straight
     * away, passing fromScanner true.
     */
    public void scanOrConnectBondedDevice(boolean byScan) {
        if (byScan) {
            // 检测蓝牙开关是否开启
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager.getAdapter().isEnabled()) {
                boolean isBonded = SettingConfig.isBondDevice();
                if (isBonded) {
                    BleScanner.getInstance(this, false).startScan();
                }
            }
        } else {
            connectBondedDevice(true);
        }
    }

    /**
     * Connects to the stored paired address only when the adapter is on, a device is bonded and
     * DFU mode is off; otherwise it just logs and returns.
     */
    public void connectBondedDevice(boolean fromScanner) {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (!bluetoothManager.getAdapter().isEnabled()
                ) { // 如果蓝牙未开启, 就不去连接手环.
            if (L.isDebug) {
                L.i("bluetooth power off, do not re connect...");
            }
            return;
        }

        if (L.isDebug) {
            L.d("isbonded=%s, isEnterDFU=%s", SettingConfig.isBondDevice(),
                    BleSportsApplication.getInstance().isEnteredDFU());
        }

        //如果已经绑定过设备  & & 并不是处于DFU升级模式, 才允许自动连接
        if (SettingConfig.isBondDevice() && !BleSportsApplication.getInstance().isEnteredDFU()) {
            if (L.isDebug) {
                L.i("connect to bonded devivce...");
            }

            connect(SettingConfig.getPairedDeviceAddress(), SettingConfig.getPairedDeviceName(), fromScanner);

        } else {
            if (L.isDebug) {
                L.i("no bonded device or in DFU mode, do not auto connect to device...");
            }
        }
    }

    private void showDenyLocationToast() {
        T.showShort(this, getString(R.string.location_permission_denied));
    }
}
