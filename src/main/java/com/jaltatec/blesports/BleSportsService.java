/*
 * Runs one Bluetooth LE connection for the sports band and turns its GATT events into app state,
 * stored settings and local broadcasts. onStartCommand reads a device address from the intent and
 * asks bleManager to connect. Once services are discovered, or a write to the LL service succeeds,
 * doBonded marks the band as bonded and queues the first sync. Incoming reads and notifications
 * are dispatched by characteristic UUID to the pedometer, heart-rate and anti-lost helpers. A
 * disconnect or error clears session state, may raise the anti-lost alarm and stops the service.
 * Work that must run on the main thread goes through mHandler.
 */
package com.jaltatec.blesports;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.jaltatec.blesports.antilost.AntiLostConfig;
import com.jaltatec.blesports.antilost.BleAntiLostOperation;
import com.jaltatec.blesports.hband.setting.device.OnEventMassDataListener;
import com.jaltatec.blesports.hrm.BleHrmOperation;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.blesports.phone.BlePhoneOperation;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.library.ble.BleGoogleManager;
import com.jaltatec.library.ble.BleScanner;
import com.jaltatec.library.ble.BleService;
import com.jaltatec.library.ble.NordicBleUUID;
import com.jaltatec.library.ble.StandardBleUUID;
import com.jaltatec.library.ble.operation.BleOperation;
import com.jaltatec.library.utils.SystemUtil;
import com.jaltatec.library.utils.zhy.L;

import java.util.UUID;

public class BleSportsService extends BleService {

  private static final String TAG = "BleSportsService ";
  /**
   * Created in onCreate and shared with bleManager. Most characteristic callbacks hand their bytes
   * to this helper.
   */
  private BlePedoOperation pedoOperation;
  private BleHrmOperation hrmOperation;
  private BleAntiLostOperation antiLostOperation;
  private BlePhoneOperation phoneOperation;

  public static final String EXTRA_DEVICE_MODEL = "com.jaltatec.blesports.EXTRA_DEVICE_MODEL";

  /**
   * broadcast with argument {@link #EXTRA_DEVICE_MODEL}
   */
  public static final String BROADCAST_MODEL_READED = "com.jaltatec.blesports.BROADCAST_MODEL_READED";

  public static final String EXTRA_DFU_DEVICE = "com.jaltatec.blesports.EXTRA_DFU_DEVICE";

  /**
   * broadcast when device in DFU state found
   */
  public static final String BROADCAST_DFU_FOUND = "com.jaltatec.blesports.BROADCAST_DFU_FOUND";

  public static final String EXTRA_FIRMWARE_VERSION = "com.jaltatec.blesports.EXTRA_FIRMWARE_VERSION";

  /**
   * broadcast with argument {@link #EXTRA_FIRMWARE_VERSION}
   */
  public static final String BROADCAST_FIRMWARE_VERSION_READED = "com.jaltatec.blesports.BROADCAST_FIRMWARE_VERSION_READED";

  /**
   * Bound to the main looper. Callbacks use it to move their work onto the main thread.
   */
  private Handler mHandler;

  public BleSportsService() {
  }

  @Override
  public void onCreate() {
    super.onCreate();
    L.c();
    // Must be created before any callback can post to it. The operation helpers below need the
    // bleManager that super.onCreate prepared.
    mHandler = new Handler(getApplicationContext().getMainLooper());
    pedoOperation = new BlePedoOperation(this, bleManager);
    hrmOperation = new BleHrmOperation(this, bleManager);
    antiLostOperation = new BleAntiLostOperation(this, bleManager);
    phoneOperation = new BlePhoneOperation(this, bleManager);
  }

  @Override
  @Deprecated
  public void onStart(Intent intent, int startId) {
    if (L.isDebug) Log.i(TAG, "onStart()");
    super.onStart(intent, startId);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A missing intent or address throws here instead of starting with no device to connect to.
    if (intent == null || !intent.hasExtra("com.jaltatec.libraray.deviceMac")) {
      throw new UnsupportedOperationException("No device address at EXTRA_DEVICE_ADDRESS key");
    }

    final String deviceAddress = intent.getStringExtra("com.jaltatec.libraray.deviceMac");
    final boolean fromScanner = intent.getBooleanExtra("com.jaltatec.libraray.fromScanner", false);

    if (L.isDebug)
      L.i("Service started");

    // getRemoteDevice only builds a handle from the MAC string. The actual connection starts in
    // bleManager.connect.
    final BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    final BluetoothDevice bluetoothDevice = adapter.getRemoteDevice(deviceAddress);

    bleManager.connect(bluetoothDevice, false, fromScanner);
    // START_REDELIVER_INTENT makes Android restart the service with the same intent if it is
    // killed, so the same address is connected again.
    return START_REDELIVER_INTENT;
  }

  @Override
  protected BleGoogleManager initializeManager() {
    return new BleGoogleManager(this, false);
  }

  @Override
  protected BleService getServiceInstance() {
    return this;
  }

  @Override
  public void onDestroy() {
    if (L.isDebug) L.d("onDestroy");
    super.onDestroy();
  }

  private void sendFirmwareVersionReadedBroadcast(String firmwareVersion) {
    Intent intent = new Intent(BROADCAST_FIRMWARE_VERSION_READED);
    intent.putExtra(EXTRA_FIRMWARE_VERSION, firmwareVersion);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  private void sendModelReadedBroadcast(String model) {
    Intent intent = new Intent(BROADCAST_MODEL_READED);
    intent.putExtra(EXTRA_DEVICE_MODEL, model);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  @Override
  public void onCharacteristicRead(UUID characteristicUuid, byte[] value) {
    if (L.isDebug) L.v("onCharacteristicRead uuid=" + characteristicUuid);
    if (NordicBleUUID.UDS_CHAR_PARAM_UUID.equals(characteristicUuid)) {
      pedoOperation.onRead353PedoParameter(value);
    } else if (NordicBleUUID.UDS_CHAR_TRANSPARENT_UUID.equals(characteristicUuid)) {
      pedoOperation.onNotifyTransparentData(value);
    } else if (NordicBleUUID.DI_CHAR_SOFTWARE_VERSION.equals(characteristicUuid)) {
      // The firmware version also goes out as BROADCAST_FIRMWARE_VERSION_READED so open screens
      // can refresh.
      String softwareVersion = new String(value);
      if (L.isDebug) {
        L.i("software version=" + softwareVersion);
      }
      BleSportsApplication.getInstance().setDeviceSoftwareVersion(softwareVersion);
      SettingConfig.saveFirmwareVersion(softwareVersion);
      sendFirmwareVersionReadedBroadcast(softwareVersion);
    } else if (NordicBleUUID.DI_CHAR_HARDWARE.equals(characteristicUuid)) {
      String hardwareVersion = new String(value);
      if (L.isDebug) {
        L.i("hardware version=" + hardwareVersion);
      }
      BleSportsApplication.getInstance().setDeviceHardware(hardwareVersion);
      SettingConfig.saveHardwareVersion(hardwareVersion);
    } else if (NordicBleUUID.DI_CHAR_MANUFACTURER.equals(characteristicUuid)) {

      String manufacturer = new String(value);
      if (L.isDebug) {
        L.i("manufacturer=" + manufacturer);
      }
      BleSportsApplication.getInstance().setDeviceManufacturer(manufacturer);
    } else if (NordicBleUUID.DI_CHAR_MODEL.equals(characteristicUuid)) {
      String model = new String(value);
      if (L.isDebug) {
        L.i("model=" + model);
      }
      BleSportsApplication.getInstance().setDeviceModel(model);
      SettingConfig.saveModel(model);
      // The model is broadcast first, and then the device type is saved.
      sendModelReadedBroadcast(model);
      //init device
      saveDeviceType(model);
    } else if (NordicBleUUID.UDS_CHAR_HOUR_STEP_UUID.equals(characteristicUuid)) {
      pedoOperation.onNotifyStepInHour(value);
    } else if (StandardBleUUID.BS_CHAR_BATTERY_LEVEL_UUID.equals(characteristicUuid)) {
      pedoOperation.onNotifyBatteryLevel(value);
    }
  }


  @Override
  public void onCharacteristicChanged(UUID characteristicUuid, byte[] value) {
    if (NordicBleUUID.UDS_CHAR_PARAM_UUID.equals(characteristicUuid)) {
      pedoOperation.onNotify353PedoParameter(value);
    } else if (NordicBleUUID.UDS_CHAR_TRANSPARENT_UUID.equals(characteristicUuid)) {
      pedoOperation.onNotifyTransparentData(value);
    } else if (NordicBleUUID.UDS_CHAR_DATA_UUID.equals(characteristicUuid)) {
      // Each bulk-data packet is passed to whichever listener is registered as the notifying one
      // at this moment. The listener can be swapped while packets arrive, for example when
      // syncDevice199 finishes.
      BleOperation.OnMassDataListener notifyingMassDataListener = BleOperation.OnMassDataListener.getNotifyingMassDataListener();
      if (!notifyingMassDataListener.equals(lastMassDataListener) && L.isDebug) {
        L.d("massDataListener changed, current=%s, last=%s", notifyingMassDataListener, lastMassDataListener);
      }
      // Remembered only so the next packet can log when the listener has changed.
      lastMassDataListener = notifyingMassDataListener;
      lastMassDataListener.receivedOnePacket(value);
    } else if (NordicBleUUID.UDS_CHAR_HOUR_STEP_UUID.equals(characteristicUuid)) {
      pedoOperation.onNotifyStepInHour(value);
    } else if (StandardBleUUID.HRM_CHAR_MEASURE_UUID.equals(characteristicUuid)) {
      hrmOperation.onNotifyBpm(value);
    } else if (StandardBleUUID.BP_CHAR_MEASURE_UUID.equals(characteristicUuid)) {
      hrmOperation.onNotifyBp(value);
    } else if (StandardBleUUID.BS_CHAR_BATTERY_LEVEL_UUID.equals(characteristicUuid)) {
      pedoOperation.onNotifyBatteryLevel(value);
    }
  }

  private void saveDeviceType(String model) {
    // Always records type 199, whatever model string was read, so the isDevice199 checks later in
    // this class hold.
    SettingConfig.saveDevice(199);
  }

  @Override
  public void onCharacteristicWrite(UUID uuid, UUID serviceUUID) {
    if (L.isDebug) L.v("onCharacteristicWrite: uuid=" + uuid);
    // Only writes to the LL service count as a sign of bonding. Other writes are just logged.
    if (StandardBleUUID.LL_SERVICE_UUID.equals(serviceUUID)) {
      doBonded();
    }
  }

  /**
   * Uptime in milliseconds of the last accepted doBonded call. It starts at 0, so the first call
   * passes once the device has been up for more than 5 seconds.
   */
  long lastPairedMillis;

  private void doBonded() {
    // doBonded is reached from both onServicesDiscovered and onCharacteristicWrite, and this
    // 5-second window keeps one bonding from running the sync twice. For example, if a call is
    // accepted at uptime 10000, a call at 12000 differs by 2000 and is ignored, while a call at
    // 15001 runs.
    if (SystemClock.uptimeMillis() - lastPairedMillis > 5000) {
      lastPairedMillis = SystemClock.uptimeMillis();
      if (L.isDebug)
        L.i("do Bonded..............");
      BleSportsApplication.getInstance().setBleBonded(true);
      saveBondedDevice();
      BlePedoOperation.sendBondStateChangedBroadcast(BleSportsService.this, true);
      syncDevice();
    }
  }


  @Override
  public void onReadRemoteRssi(int rssi) {
    if (L.isDebug) L.d("onReadRemoteRssi: rssi=" + rssi);
    antiLostOperation.onReadRssi(rssi);
  }

  @Override
  public void onGattServerOpened() {
    if (L.isDebug) L.d("[Gatt Server] onGattServerOpened");
  }

  @Override
  public void onAddFirstService() {
    if (L.isDebug) L.d("[Gatt Server] onAddFirstService.............. ");
    // First link of the GATT server setup chain: the immediate alert service is added here, and
    // its onServiceAdded callback adds the next service.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        antiLostOperation.addImmediateAlertService();
      }
    });
  }

  @Override
  public void onServiceAdded(final UUID serviceUUID) {
    if (L.isDebug) L.i("[Gatt Server] onServiceAdded " + serviceUUID);
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        // After the immediate alert service, the link-loss service is added. When any other
        // service reports added, the server side is complete and the client connection to the band
        // is started.
        if (StandardBleUUID.IA_SERVICE_UUID.equals(serviceUUID)) {
          antiLostOperation.addLinklossService();
        } else {
          //connect to device
          if (L.isDebug) {
            L.d("connect to device");
          }
          bleManager.connectWhenDeviceNotNull();
        }
      }
    });
  }

  // sync data
  private void syncDevice() {
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (L.isDebug) {
          L.i("sync time, read device model");
        }
        pedoOperation.writeCmdOfPlatform();
        pedoOperation.writeHeartBeatPeriodly();
        pedoOperation.syncTime();
        pedoOperation.readTransparentData();
        pedoOperation.readDeviceSoftwareVersion();
        pedoOperation.readDeviceHardware();
        pedoOperation.readDeviceManufacturer();
        pedoOperation.readDeviceModel();
      }
    }, 300);
    // RSSI polling starts right away, without the delay, only while the anti-lost alarm is
    // enabled. doDisconnected stops it.
    if (AntiLostConfig.isAntiLostAlarmOn()) {//on
      antiLostOperation.startReadRssi();
    }
  }

  private void syncDeviceAfterModelReaded() {
    // do ble operation after read device model and software version
    if (L.isDebug) {
      L.i("do ble operation after device model readed: device=" + SettingConfig.getDevice());
    }
    // Picks the sync path from the device type saved in SettingConfig. Any type other than 198 or
    // 199 does nothing.
    if (SettingConfig.isDevice198()) {
      pedoOperation.readParameterData();
      pedoOperation.enableParameterNotify(true);
      pedoOperation.enableTransparentNotify(true);
      pedoOperation.enableMassDataNotify(true);
      //get offline data from device
      pedoOperation.writeCmdOfReadOfflineData();
    } else if (SettingConfig.isDevice199()) {
      syncDevice199();
    }
  }

  /**
   * Full sync for type-199 bands. It writes the four parameter pages, enables transparent, battery
   * and bulk-data notifications, then queues the history reads inside a bulk-data transaction. The
   * history commands depend on the firmware variant. The transaction callback fires once the
   * transaction finishes.
   */
  public void syncDevice199() {
    pedoOperation.saveParameterPage1ToDevice();
    pedoOperation.saveParameterPage2ToDevice();
    pedoOperation.saveParameterPage3ToDevice();
    pedoOperation.saveParameterPage4ToDevice();

    pedoOperation.enableTransparentNotify(true);
    pedoOperation.enableBatteryNotify(true);
    //get offline data from device
    pedoOperation.enableMassDataNotify(true);
    BleOperation.MassDataCmd.beginTransaction();//在下面读数据之前初始化，然后在数据接搜完毕之后结束这个事务并回调
    switch (SettingConfig.getFirmware199()) {
      // TIMER_HRM firmware only reads the interval heart-rate history. DYNAMIC_HRM and UV also
      // read the dynamic history.
      case TIMER_HRM:
        if (L.isDebug) {
          L.i("device is 199, firmware support timer heart rate");
        }
        hrmOperation.enableHeartRateNotify(true);
        hrmOperation.writeCmdOfReadHrmIntervalHistory();
        break;
      case DYNAMIC_HRM:
      case UV:
        if (L.isDebug) {
          L.i("device is 199, firmware support dynamic heart rate");
        }
        hrmOperation.enableHeartRateNotify(true);
        hrmOperation.writeCmdOfReadHrmIntervalHistory();
        hrmOperation.writeCmdOfReadDynamicHrmHistory();
        break;
      // For 5.x firmware the work depends on the functions the band reports. Blood pressure takes
      // priority over heart rate, and the run function adds the dynamic heart-rate history.
      case V5:
        if (L.isDebug) {
          L.i("device is 199, firmware version is 5.x.x");
        }
        if (BleSportsApplication.getInstance().haveFunctionBp()) {
          if (L.isDebug) {
            L.i("device have blood pressure");
          }
          //enable pressure notify
          int bpProperties = bleManager.getProperties(StandardBleUUID.BP_SERVICE_UUID, StandardBleUUID.BP_CHAR_MEASURE_UUID);
          // Uses a notify subscription when the characteristic has the PROPERTY_NOTIFY bit.
          // Otherwise it falls back to indicate.
          if ((bpProperties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            if (L.isDebug) L.d("enable blood pressure notify");
            hrmOperation.enableBloodPressureNotify(true);
          } else {
            if (L.isDebug) L.d("enable blood pressure indicate");
            hrmOperation.enableBloodPressureIndicate(true);
          }
          hrmOperation.writeCmdOfReadHrmIntervalHistory();
        } else if (BleSportsApplication.getInstance().haveFunctionHrm()) {
          if (L.isDebug) {
            L.i("device have heart rate");
          }
          hrmOperation.enableHeartRateNotify(true);
          hrmOperation.writeCmdOfReadHrmIntervalHistory();
        }

        if (BleSportsApplication.getInstance().haveFunctionRun()) {
          if (L.isDebug) {
            L.i("device have dynamic heart rate");
          }
          hrmOperation.writeCmdOfReadDynamicHrmHistory();
        }
        break;
    }
    // read off line step package, have hr or bp or uv read action among it
    pedoOperation.writeCmdOfReadOfflineData();
    // When all queued bulk data has arrived, completion and sync requests are broadcast. Then, on
    // the main thread, packets are routed to an OnEventMassDataListener, and hourly step
    // notifications are enabled and read.
    BleOperation.MassDataCmd.endTransaction(new BleOperation.MassDataCmdCallback() {
      @Override
      public void onTransactionFinish() {
        if (L.isDebug) {
          L.i("sync mass data with device finished");
        }
        BlePedoOperation.sendMassDataFinishBroadcast(BleSportsApplication.getInstance());
        BlePedoOperation.sendSyncRequestBroadcast(BleSportsApplication.getInstance());

        //start notify hour step
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            BleOperation.OnMassDataListener.setNotifyingMassDataListener(new OnEventMassDataListener());
            BlePedoOperation.getInstance().enableHourStepNotify(true);
            BlePedoOperation.getInstance().readHourStep();
          }
        });
      }
    });
  }

  @Override
  public void onCharacteristicWriteRequestNoResponse(UUID uuid, byte[] value) {
    antiLostOperation.onImmediateAlert(value[0]);
  }

  @Override
  public void onDeviceConnected() {
    if (L.isDebug)
      L.i("on device connected");
    // Scanning stops once connected. The paired name and address are saved, and connected state is
    // published to the application and to receivers.
    BleScanner.getInstance(this).stopScan();
    saveBondedDevice();
    BleSportsApplication.getInstance().setBleConnected(true);
    BlePedoOperation.sendConnectStateChangedBroadcast(this, true);
  }

  /**
   * Stores the connected device's name and address as the paired device. Any exception, such as no
   * connected device, is printed and the save is skipped.
   */
  private void saveBondedDevice() {
    try {
      BluetoothDevice connectedDevice = BlePedoOperation.getInstance().getConnectedDevice();
      SettingConfig.savePairedDeviceName(connectedDevice.getName());
      SettingConfig.savePairedDeviceAddress(connectedDevice.getAddress());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDeviceDisconnected() {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        doDisconnected();
      }
    });
  }

  /**
   * Ends the session. It clears application state and stops RSSI polling. It rings and shows the
   * anti-lost alert only if the alarm is on and the user is not unbinding. It closes GATT and
   * stops the service, then broadcasts both connected and bonded as false.
   */
  private void doDisconnected() {
    if (L.isDebug) L.i("on device disconnected");
    // reset session data
    // check is unbinding
    BleSportsApplication.getInstance().cleanUp();
    antiLostOperation.stopReadRssi();
    if (!BleSportsApplication.getInstance().isUnbinding()) {
      if (AntiLostConfig.isAntiLostAlarmOn()) { //on
        //alarm
        antiLostOperation.playAlarm();
        antiLostOperation.showAntiLostAlert();
      }
    }
    //stop service
    bleManager.closeBluetoothGatt(true);
    stopSelf();
    BlePedoOperation.sendConnectStateChangedBroadcast(this, false);
    BlePedoOperation.sendBondStateChangedBroadcast(this, false);
  }

  @Override
  public void onServicesDiscovered() {
    if (L.isDebug) L.i("on services discovered, android version=%d", SystemUtil.getApiVersion());
    doBonded();
  }

  @Override
  public void onDeviceNotSupported() {
  }

  @Override
  public void onBondingRequired() {
    if (L.isDebug)
      L.d("onBonding。。。。。。。。。。");
  }

  @Override
  public void onBonded() {
    if (L.isDebug)
      L.i("onBonded..............");
  }


  @Override
  public void onServiceConnected(int profile, BluetoothProfile proxy) {
  }

  @Override
  public void onServiceDisconnected(int profile) {

  }

  @Override
  public void onError(String error, int errorCode) {
    if (L.isDebug)
      L.e("error:" + error + ", errorCode=" + errorCode);
    onDeviceDisconnected();
  }

  @Override
  public void onDescriptorWrite(UUID uuid) {
    if (L.isDebug) {
      L.d("onDescriptorWrite succeed");
    }
  }

  private void sendDfuFoundBroadcast(BluetoothDevice device) {
    Intent intent = new Intent(BROADCAST_DFU_FOUND);
    intent.putExtra(EXTRA_DFU_DEVICE, device);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }


  public static final String BROADCAST_MAIN_PAGE_SHOULD_CHANGE = "BROADCAST_MAIN_PAGE_SHOULD_CHANGE";


  private void sendMainPageShouldChangeBroadcast() {
    Intent intent = new Intent(BROADCAST_MAIN_PAGE_SHOULD_CHANGE);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  /**
   * Listener that received the previous bulk-data packet. It is used only to detect and log a
   * listener change.
   */
  private BleOperation.OnMassDataListener lastMassDataListener;
}
