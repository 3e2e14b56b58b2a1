/*
 * Serves as a single entry point to a BLE band: scanning, connecting through a started and bound
 * EMBleService, and reading or writing device data. It registers one receiver for adapter on/off
 * broadcasts and passes each change to the registered BluetoothStateListeners. Code elsewhere in
 * the package calls notifyConnectionStateChanged, which sets isReady and forwards the state to
 * ConnectionStateListeners. On READY it first enables mass data notify, syncs time and reads the
 * function flag. Data methods check isReady, directly or through the method they call, then pass
 * their work to the BlePedoOperation, BleHrmOperation or BlePhoneOperation singletons, and results
 * come back through IDataListener callbacks.
 */
package com.jaltatec.library.ble.protocol;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.jaltatec.library.ble.BleScanner;
import com.jaltatec.library.ble.BleService;
import com.jaltatec.library.ble.operation.BleOperation;
import com.jaltatec.library.utils.zhy.L;

import java.util.ArrayList;
import java.util.List;

public class EMBleManager {
    /**
     * Volatile so that double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed manager.
     */
    private static volatile EMBleManager instance;

    /**
     * Logged, in debug builds only, when a data method is called before the connection reached
     * READY.
     */
    private static final String NOT_READY = "ble not ready, connect device first or wait a moment";
    /**
     * Written only by notifyConnectionStateChanged: true after a READY state and false after any
     * other state.
     */
    private boolean isReady;
    /**
     * Listeners are notified in the order they were added; the add methods skip duplicates.
     */
    private List<BluetoothStateListener> bluetoothStateListeners = new ArrayList<>();
    private List<ConnectionStateListener> connectionStateListeners = new ArrayList<>();
    /**
     * Application context, so the singleton never holds on to an Activity that passed itself to
     * getInstance.
     */
    private Context mContext;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so disconnect can
     * find it null.
     */
    private BleService bleService;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to BleService.LocalBinder, so the bound service must return that
            // binder type or this throws ClassCastException.
            bleService = ((BleService.LocalBinder) iBinder).getService();
            if (L.isDebug) L.d("onServiceConnected bleService= " + bleService);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (L.isDebug) L.d("onServiceDisconnected: ble199Service0");
            bleService = null;
        }
    };

    /**
     * Static and 0 until the flag read that starts on READY returns; getFunctionFlag exposes it
     * within the package.
     */
    private static int functionFlag;

    private EMBleManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Double-checked creation makes the instance and its receiver registration happen once. The
     * application context of the first caller is kept for the lifetime of the process, and later
     * contexts are ignored.
     */
    public static EMBleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EMBleManager.class) {
                if (instance == null) {
                    instance = new EMBleManager(context);
                    // Registration sits inside the lock, so the adapter receiver is registered
                    // only once, by the call that creates the instance.
                    instance.registerReceiver();
                }
            }
        }
        return instance;
    }

    static int getFunctionFlag() {
        return functionFlag;
    }

    /**
     * 开始扫描
     *
     * @param callback 扫描回调
     */
    public void startScanDevice(BleScanner.ScannerCallback callback) {
        if (callback == null) {
            // Checked here so a missing callback fails at once, before the shared scanner starts.
            throw new NullPointerException("Scanner callback can't be null");
        }
        // setCallback returns the scanner, so the callback is replaced and the scan started in one
        // chain on the shared instance.
        BleScanner.getInstance(mContext).setCallback(callback).startScan();
    }

    /**
     * 停止扫描
     */
    public void stopScanDevice() {
        BleScanner.getInstance(mContext).stopScan();
    }

    /**
     * 根据设备地址连接设备
     *
     * @param deviceMac 设备地址
     */
    public void connectDevice(String deviceMac) {
        // Differs from reConnectDevice only in the fromScanner extra: false here, true there.
        connectDevice(deviceMac, false);
    }

    /**
     * 根据设备地址重连设备
     *
     * @param deviceMac 设备地址
     */
    public void reConnectDevice(String deviceMac) {
        connectDevice(deviceMac, true);
    }

    private void connectDevice(String deviceMac, boolean fromScanner) {
        // Both extras go in the same intent, so startService delivers them and bindService binds
        // to the same component.
        Intent bluetoothServiceIntent = new Intent(mContext, EMBleService.class);
        bluetoothServiceIntent.putExtra("com.jaltatec.libraray.deviceMac", deviceMac);
        bluetoothServiceIntent.putExtra("com.jaltatec.libraray.fromScanner", fromScanner);

        // Starting the service before binding keeps it running after unbindService, and a repeat
        // call delivers the new address to the already running service.
        mContext.startService(bluetoothServiceIntent);
        // Flag 0 means no BIND_AUTO_CREATE, so the bind relies on the service that startService
        // above just created.
        mContext.bindService(bluetoothServiceIntent, mServiceConnection, 0);
    }

    /**
     * 断开当前已连接的设备
     */
    public void disconnect() {
        // Any exception is swallowed, including the NullPointerException when bleService is not
        // yet bound, so this call never throws.
        try {
            bleService.getBleManager().disconnect();
            // Unbinding comes after the device disconnect; because the service was also started,
            // unbinding alone does not stop it.
            mContext.unbindService(mServiceConnection);
        } catch (Exception ignored) {
        }
    }

    /**
     * Called only from getInstance on first creation; listens only for adapter state changes.
     */
    private void registerReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(bluetoothStateReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        mContext.unregisterReceiver(bluetoothStateReceiver);
    }

    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (L.isDebug) {
                L.d("action=%s", action);
            }
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra yields BluetoothAdapter.ERROR, which matches no case below and
                // is ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (L.isDebug) {
                    L.d("BluetoothAdapter.ACTION_STATE_CHANGEDstate is" + state);
                }

                // Only the final STATE_OFF and STATE_ON reach listeners; STATE_TURNING_ON and
                // STATE_TURNING_OFF are dropped.
                switch (state) {
                    case BluetoothAdapter.STATE_OFF: {
                        notifyBluetoothStateChanged(false);
                        break;
                    }
                    case BluetoothAdapter.STATE_ON: {
                        notifyBluetoothStateChanged(true);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Runs on the thread that delivers the broadcast, the main thread for a receiver registered
     * without a handler, so listeners should not block.
     */
    private void notifyBluetoothStateChanged(boolean isOpened) {
        if (L.isDebug) {
            L.d("bluetooth state listener count=%d", bluetoothStateListeners.size());
        }
        for (BluetoothStateListener listener : bluetoothStateListeners) {
            listener.onBluetoothStateChanged(isOpened);
        }
    }

    /**
     * 添加蓝牙开关状态监听器
     *
     * @param listener
     */
    public void addBluetoothStateListener(BluetoothStateListener listener) {
        // contains uses equals, so adding a listener that is already present does nothing.
        if (!bluetoothStateListeners.contains(listener)) {
            bluetoothStateListeners.add(listener);
        }
    }

    /**
     * 移除蓝牙开关状态监听器
     *
     * @param listener
     */
    public void removeBluetoothStateListener(BluetoothStateListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        bluetoothStateListeners.remove(listener);
    }

    /**
     * 添加连接状态监听器，只会在状态改变时收到回调
     *
     * @param listener
     */
    public void addConnectionStateListener(ConnectionStateListener listener) {
        if (!connectionStateListeners.contains(listener)) {
            connectionStateListeners.add(listener);
        }
    }

    /**
     * 移除连接状态监听器
     *
     * @param listener
     */
    public void removeConnectionStateListener(ConnectionStateListener listener) {
        connectionStateListeners.remove(listener);
    }

    /**
     * isReady is set before anything else, so the READY setup below and listeners reacting to
     * READY pass the readiness check in the data methods.
     */
    void notifyConnectionStateChanged(ConnectionState state) {
        // CONNECTD and DISCONNECTED both clear isReady; only READY allows data calls.
        isReady = state == ConnectionState.READY;
        if (isReady) {
            // Enabling notify, syncing time and requesting the flag are all issued before
            // listeners hear of READY, so listener commands come after them.
            BlePedoOperation.getInstance().enableMassDataNotify(true);
            BlePedoOperation.getInstance().syncTime();

            /** 读取功能标志位 */
            readPedometerFlagData(new IDataListener<PedometerFlagData>() {
                @Override
                public void onDataChanged(PedometerFlagData flagData) {
                    functionFlag = flagData.functionFlag;
                }
            });
        }

        if (L.isDebug) {
            L.d("connection state listener count=%d", connectionStateListeners.size());
        }

        // Listeners receive every state passed in, including CONNECTD and DISCONNECTED, after
        // isReady is already updated.
        for (ConnectionStateListener listener : connectionStateListeners) {
            listener.onConnectionStateChange(state);
        }
    }


    // -----------------------------------------------------
    // ----------------------data api-----------------------
    // -----------------------------------------------------

    /**
     * 读取计步历史数据
     *
     * @param dataListener 数据接收回调
     */
    public void readPedometerHistoryData(IDataListener<PedometerHistoryData> dataListener) {
        // Not ready: the call returns quietly and the listener is never called, so callers must
        // wait for READY before asking for data.
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        BlePedoOperation.getInstance().writeCmdOfReadOfflineData(dataListener);
    }

    /**
     * 读取设备电量
     */
    public void readBatteryData(IDataListener<BatteryData> dataListener) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        BlePedoOperation.getInstance().readBatteryPower(dataListener);
    }

    /**
     * 开启设备电量监听器
     *
     * @param dataListener 电量数据主动推送的回调
     */
    public void startBatteryNotify(IDataListener<BatteryData> dataListener) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        BlePedoOperation.getInstance().startBatteryNotify(dataListener);
    }

    /**
     * 同时开启电量监听器并读取一次电量
     *
     * @param dataListener 电量数据主动推送的回调
     */
    public void startBatteryNotifyAndReadOnce(IDataListener<BatteryData> dataListener) {
        // Notify is enabled before the one-off read, and the same listener receives both the read
        // result and later pushes; each call checks readiness on its own.
        startBatteryNotify(dataListener);
        readBatteryData(dataListener);
    }

    /**
     * 关闭电量监听器
     */
    public void stopBatteryNotify() {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        // Only the notification is turned off; the listener given to startBatteryNotify is not
        // passed here.
        BlePedoOperation.getInstance().stopBatteryNotify();
    }


    /**
     * 读取心率血压历史记录
     *
     * @param dataListener
     */
    public void readTimerHrmHistoryData(IDataListener<TimerHrmBpHistoryData> dataListener) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        // Heart rate and blood pressure commands go to BleHrmOperation; pedometer and device info
        // calls use BlePedoOperation.
        BleHrmOperation.getInstance().writeCmdOfReadHrmIntervalHistory(dataListener);
    }

    /**
     * 开始心率血压检测
     *
     * @param dataListener
     */
    public void startDetectHrmBp(IDataListener<HrmBpData> dataListener) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        // Detection results arrive through the listener; stopDetectHrmBp sends the stop command.
        BleHrmOperation.getInstance().writeCmdOfStartHrm(dataListener);
    }

    /**
     * 停止检测心率血压
     */
    public void stopDetectHrmBp() {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        BleHrmOperation.getInstance().writeCmdOfStopHrm();
    }


    /**
     * 读取功能标志位
     *
     * @param dataListener
     */
    public void readPedometerFlagData(IDataListener<PedometerFlagData> dataListener) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        // The function flag is read through the transparent data channel; the same read runs on
        // READY to fill functionFlag.
        BlePedoOperation.getInstance().readTransparentData(dataListener);
    }

    /**
     * 获取功能标志位的实时数据
     *
     * @param dataListener
     */
    public void startPedometerFlagNotify(IDataListener<PedometerFlagData> dataListener) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        BlePedoOperation.getInstance().startTransparentNotify(dataListener);
    }

    /**
     * 获取功能标志位并同时打开实时标志位的监听器
     *
     * @param dataListener
     */
    public void startPedometerFlagNotifyAndReadOnce(IDataListener<PedometerFlagData> dataListener) {
        // Same order as the battery pair: notify first, then a single read, both delivered to one
        // listener.
        startPedometerFlagNotify(dataListener);
        readPedometerFlagData(dataListener);
    }

    /**
     * 停止获取功能标志位的实时数据
     */
    public void stopPedometerFlagNotify() {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        BlePedoOperation.getInstance().stopTransparentNotify();
    }

    /**
     * 读取厂家名称
     *
     * @param dataListener
     */
    public void readDeviceManufacturer(IDataListener<DeviceInfoData.Manufacturer> dataListener) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        BlePedoOperation.getInstance().readDeviceManufacturer(dataListener);
    }

    /**
     * 读取机器型号
     *
     * @param dataListener
     */
    public void readDeviceModel(IDataListener<DeviceInfoData.Model> dataListener) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        BlePedoOperation.getInstance().readDeviceModel(dataListener);
    }

    /**
     * 读取硬件信息
     *
     * @param dataListener
     */
    public void readDeviceHardware(IDataListener<DeviceInfoData.Hardware> dataListener) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        BlePedoOperation.getInstance().readDeviceHardware(dataListener);
    }

    /**
     * 读取软件信息
     *
     * @param dataListener
     */
    public void readDeviceSoftware(IDataListener<DeviceInfoData.Software> dataListener) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        BlePedoOperation.getInstance().readDeviceSoftwareVersion(dataListener);
    }

    /**
     * 读取设备MAC地址
     *
     * @param dataListener
     */
    public void readDeviceMacAddress(IDataListener<DeviceInfoData.Mac> dataListener) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        // Delegates to readDeviceMacAdress, whose name is spelled that way in BlePedoOperation.
        BlePedoOperation.getInstance().readDeviceMacAdress(dataListener);

    }

    /**
     * 一次性读取所有的设备信息
     *
     * @param dataListener
     */
    public void readDeviceInfo(IDataListener<DeviceInfoData> dataListener) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }

        // One result object is filled step by step by the continuations below and handed to the
        // listener only when all five reads have finished.
        final DeviceInfoData info = new DeviceInfoData();

        // The reads run one after another: MAC, manufacturer, model, hardware, software; each next
        // read starts only after the previous result arrives, and a fault skips the remaining
        // onSuccessTask steps.
        Task.forResult(null)
                .onSuccessTask(new Continuation<Object, Task<String>>() {
                    @Override
                    public Task<String> then(Task<Object> task) throws Exception {
                        return readMacAddressTask();
                    }
                }).onSuccessTask(new Continuation<String, Task<String>>() {
            @Override
            public Task<String> then(Task<String> task) throws Exception {
                // Each step stores the result of the task it was given, then starts the next read,
                // so every field is set from its own read.
                info.mac = new DeviceInfoData.Mac();
                info.mac.address = task.getResult();
                return readManufacturerTask();
            }
        }).onSuccessTask(new Continuation<String, Task<String>>() {
            @Override
            public Task<String> then(Task<String> task) throws Exception {
                info.manufacturer = new DeviceInfoData.Manufacturer();
                info.manufacturer.name = task.getResult();
                return readModelTask();
            }
        }).onSuccessTask(new Continuation<String, Task<String>>() {
            @Override
            public Task<String> then(Task<String> task) throws Exception {
                info.model = new DeviceInfoData.Model();
                info.model.name = task.getResult();
                return readHardwareTask();
            }
        }).onSuccessTask(new Continuation<String, Task<String>>() {
            @Override
            public Task<String> then(Task<String> task) throws Exception {
                info.hardware = new DeviceInfoData.Hardware();
                info.hardware.revision = task.getResult();
                return readSoftwareTask();
            }
        }).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                // On a fault the error is only logged and the listener is not called, so the
                // caller gets no partial DeviceInfoData.
                if (task.isFaulted()) {
                    L.e(task.getError());
                } else {
                    info.software = new DeviceInfoData.Software();
                    info.software.revision = task.getResult();
                    // Reached only after all five reads succeed; info then has mac, manufacturer,
                    // model, hardware and software set.
                    dataListener.onDataChanged(info);
                }
                return null;
            }
        });
    }

    /**
     * Wraps a single listener read as a Bolts task: the task completes with the address when the
     * callback fires and stays pending until then.
     */
    private Task<String> readMacAddressTask() {
        final TaskCompletionSource<String> tcs = new TaskCompletionSource<>();
        readDeviceMacAddress(new IDataListener<DeviceInfoData.Mac>() {
            @Override
            public void onDataChanged(DeviceInfoData.Mac data) {
                tcs.setResult(data.address);
            }
        });
        return tcs.getTask();
    }

    /**
     * Same listener-to-task bridge as readMacAddressTask, completing with the manufacturer name.
     */
    private Task<String> readManufacturerTask() {
        final TaskCompletionSource<String> tcs = new TaskCompletionSource<>();
        readDeviceManufacturer(new IDataListener<DeviceInfoData.Manufacturer>() {
            @Override
            public void onDataChanged(DeviceInfoData.Manufacturer data) {
                tcs.setResult(data.name);
            }
        });
        return tcs.getTask();
    }

    /**
     * Completes with the model name from the model read.
     */
    private Task<String> readModelTask() {
        final TaskCompletionSource<String> tcs = new TaskCompletionSource<>();
        readDeviceModel(new IDataListener<DeviceInfoData.Model>() {
            @Override
            public void onDataChanged(DeviceInfoData.Model data) {
                tcs.setResult(data.name);
            }
        });
        return tcs.getTask();
    }

    /**
     * Completes with the hardware revision string.
     */
    private Task<String> readHardwareTask() {
        final TaskCompletionSource<String> tcs = new TaskCompletionSource<>();
        readDeviceHardware(new IDataListener<DeviceInfoData.Hardware>() {
            @Override
            public void onDataChanged(DeviceInfoData.Hardware data) {
                tcs.setResult(data.revision);
            }
        });
        return tcs.getTask();
    }

    /**
     * Completes with the software revision; this is the last read in the readDeviceInfo chain.
     */
    private Task<String> readSoftwareTask() {
        final TaskCompletionSource<String> tcs = new TaskCompletionSource<>();
        readDeviceSoftware(new IDataListener<DeviceInfoData.Software>() {
            @Override
            public void onDataChanged(DeviceInfoData.Software data) {
                tcs.setResult(data.revision);
            }
        });
        return tcs.getTask();
    }

    /**
     * 读取小时计步
     *
     * @param dataListener
     */
    public void readHourStepData(IDataListener<HourStepData> dataListener) {
        // Delegates to startHourStepNotifyAndReadOnce, so the readiness check and the readHourStep
        // call happen there.
        startHourStepNotifyAndReadOnce(dataListener);
    }

    /**
     * 开启小时计步的实时监听器
     *
     * @param dataListener
     */
    public void startHourStepNotify(IDataListener<HourStepData> dataListener) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        // Pushed hour step data is delivered to this listener until stopHourStepNotify is called.
        BlePedoOperation.getInstance().startHourStepNotify(dataListener);
    }

    /**
     * 读取一次小时计步数据
     *
     * @param dataListener
     */
    public void startHourStepNotifyAndReadOnce(IDataListener<HourStepData> dataListener) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }

        // Only readHourStep is called here, for a single read of hour step data.
        BlePedoOperation.getInstance().readHourStep(dataListener);
    }

    /**
     * 关闭小时计步的实时监听器
     */
    public void stopHourStepNotify() {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        BlePedoOperation.getInstance().stopHourStepNotify();
    }

    /**
     * 写入个人数据
     *
     * @param data
     */
    public void writePersonalData(ParamPersonalData data) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        // Each parameter write takes one data object and has no listener, so the caller gets no
        // confirmation here; pages 1 to 4 carry personal, reminder, alarm and sedentary data.
        BlePedoOperation.getInstance().saveParameterPage1ToDevice(data);
    }

    /**
     * 写入提醒设置数据（如来电、短信）
     *
     * @param data
     */
    public void writeReminderData(ParamReminderData data) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        BlePedoOperation.getInstance().saveParameterPage2ToDevice(data);
    }

    /**
     * 写入闹钟数据
     *
     * @param data
     */
    public void writeAlarmData(ParamAlarmData data) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        BlePedoOperation.getInstance().saveParameterPage3ToDevice(data);
    }

    /**
     * 写入久坐提醒数据
     *
     * @param data
     */
    public void writeSedentaryData(ParamSedentaryData data) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        BlePedoOperation.getInstance().saveParameterPage4ToDevice(data);
    }

    /**
     * 获取所有参数
     */
    public void readAllParameterData(IDataListener<ParamData> dataListener) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        // Reads all parameter pages back, with the result delivered through the listener.
        BlePedoOperation.getInstance().readParameterData(dataListener);
    }

    /**
     * 写入天气相关数据
     *
     * @param data
     */
    public void writeWeatherData(WeatherData data) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        // Weather data is written with no reply listener.
        BlePedoOperation.getInstance().writeCmdOfWeather(data);
    }

    /**
     * 开启事件监听器
     *
     * @param dataListener
     */
    public void startEventLinstener(IDataListener<EventData> dataListener) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        // The event listener is kept in a static slot on BleOperation.OnMassDataListener,
        // replacing any earlier one; setDataCallback returns the listener so it can be set in one
        // expression.
        BleOperation.OnMassDataListener.setNotifyingMassDataListener(new OnEventMassDataListener().setDataCallback(dataListener));
    }

    /**
     * 关闭事件监听器
     */
    public void stopEventLinstener() {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        // Clearing the static slot with null stops delivery of event data.
        BleOperation.OnMassDataListener.setNotifyingMassDataListener(null);
    }

    /**
     * 进入拍照模式
     */
    public void enterCameraMode(IDataListener<EventData> dataListener) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        // The event listener is installed before the enter command is sent, so events the device
        // pushes after entering camera mode already have somewhere to go.
        startEventLinstener(dataListener);
        BlePedoOperation.getInstance().writeCmdOfEnterCamera();
    }

    /**
     * 退出相机模式
     */
    public void exitCameraMode() {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        // Only the exit command is sent; the event listener installed by enterCameraMode stays
        // until stopEventLinstener is called.
        BlePedoOperation.getInstance().writeCmdOfExitCamera();
    }

    /**
     * 震动手环
     */
    public void startVibrateDevice() {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        // Starts the device vibration; stopVibrateDevice sends the matching silent command.
        BlePedoOperation.getInstance().writeCmdOfFindDevice();
    }

    /**
     * 停止震动手环
     */
    public void stopVibrateDevice() {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        BlePedoOperation.getInstance().writeCmdOfSilentDevice();
    }

    /**
     * 写入收到的消息数据
     *
     * @param data
     */
    public void writeReceivedMessage(MessageData data) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        // The message source goes to the device as its numeric value from getValue, followed by
        // the content text.
        BlePhoneOperation.getInstance().writeCmdOfReceivedMessage(data.source.getValue(), data.content);
    }

    /**
     * 写入来电开始的状态
     *
     * @param no
     */
    public void writeIncommingCall(String no) {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        // The number string is passed unchanged to the phone operation.
        BlePhoneOperation.getInstance().writeCmdOfIncomingCall(no);
    }

    /**
     * 写入来电接听的状态
     */
    public void writeIncommingCallHandled() {
        if (!isReady) {
            if (L.isDebug) L.w(NOT_READY);
            return;
        }
        // Sends the off-hook command for a call that has been answered.
        BlePhoneOperation.getInstance().writeCmdOfOffhook();
    }

    /**
     * Only READY sets isReady; CONNECTD alone does not allow data calls.
     */
    public enum ConnectionState {
        CONNECTD, DISCONNECTED, READY
    }

    public interface ConnectionStateListener {
        void onConnectionStateChange(ConnectionState state);
    }

    public interface BluetoothStateListener {
        void onBluetoothStateChanged(boolean isOpened);
    }

    /**
     * T is bounded by AData, so each read method's listener receives one data type.
     */
    public interface IDataListener<T extends AData> {
        void onDataChanged(T data);
    }
}
