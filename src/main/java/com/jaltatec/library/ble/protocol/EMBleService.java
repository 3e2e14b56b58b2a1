/*
 * Keeps one Bluetooth LE connection to a band alive and turns its GATT callbacks into connection
 * states and parsed data. onStartCommand reads the device MAC from the intent and starts the
 * connect. onDeviceConnected reports CONNECTD. onServicesDiscovered reports READY at once if the
 * device is already bonded, or starts bonding so that onBonded reports READY later. Reads and
 * notifications are routed by UUID to pedoOperation, to hrmOperation or to the current mass-data
 * listener. A disconnect or any error closes GATT, stops the service and reports DISCONNECTED.
 */
package com.jaltatec.library.ble.protocol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.jaltatec.library.ble.BleGoogleManager;
import com.jaltatec.library.ble.BleService;
import com.jaltatec.library.ble.NordicBleUUID;
import com.jaltatec.library.ble.StandardBleUUID;
import com.jaltatec.library.ble.operation.BleOperation;
import com.jaltatec.library.utils.SystemUtil;
import com.jaltatec.library.utils.zhy.L;

import java.util.UUID;

/**
 * Ble Sports 主要服务
 * 
 * 判断手环是否与手机配对成功，维持手机的蓝牙连接(绑定后才算连接成功)，并把收到的数据分发给各个Operation处理。
 */
public class EMBleService extends BleService {
	
	long lastPairedMillis;

	private static final String TAG = "BleSportsService ";
	public static final String BROADCAST_FIRMWARE_VERSION_READED = "com.jaltatec.blesports.BROADCAST_FIRMWARE_VERSION_READED";
	public static final String EXTRA_FIRMWARE_VERSION = "com.jaltatec.blesports.EXTRA_FIRMWARE_VERSION";
	public static final String BROADCAST_DFU_FOUND = "com.jaltatec.blesports.BROADCAST_DFU_FOUND";
	public static final String EXTRA_DFU_DEVICE = "com.jaltatec.blesports.EXTRA_DFU_DEVICE";
	public static final String BROADCAST_MAIN_PAGE_SHOULD_CHANGE = "BROADCAST_MAIN_PAGE_SHOULD_CHANGE";
	private BlePedoOperation pedoOperation;
	private BlePhoneOperation phoneOperation;
	private BleHrmOperation hrmOperation;
	private Handler mHandler;
	/**
	 * Holds the listener that got the previous mass-data packet; it is kept only so that a change
	 * of listener can be logged.
	 */
	private BleOperation.OnMassDataListener lastMassDataListener;

	@Override
	public void onCreate() {
		super.onCreate();
		L.c();
		mHandler = new Handler(getApplicationContext().getMainLooper());
		// Each operation is created once per service instance, and the dispatch methods below hand
		// it data for as long as the service lives.
		pedoOperation = new BlePedoOperation(this, bleManager);
		hrmOperation = new BleHrmOperation(this, bleManager);
		phoneOperation = new BlePhoneOperation(this, bleManager);
	}

	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void onStart(Intent intent, int startId) {
		if (L.isDebug)
			Log.i(TAG, "onStart()");
		super.onStart(intent, startId);
	}

	@Override
	protected BleGoogleManager initializeManager() {
		return new BleGoogleManager(this, false);
	}

	@Override
	public void onDestroy() {
		if (L.isDebug)
			L.d("onDestroy");
		super.onDestroy();
	}

	private void sendFirmwareVersionReadedBroadcast(String version) {
		Intent intent = new Intent(BROADCAST_FIRMWARE_VERSION_READED);
		intent.putExtra(EXTRA_FIRMWARE_VERSION, version);
		// A local broadcast reaches only receivers registered through LocalBroadcastManager in
		// this process.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Battery, transparent and parameter reads go to pedoOperation together with dataCallback. The
	 * device-information strings are wrapped in DeviceInfoData objects and pushed straight to
	 * dataCallback. Any other UUID is ignored.
	 */
	@Override
	public void onCharacteristicRead(UUID uuid, byte[] value, EMBleManager.IDataListener dataCallback) {
		if (StandardBleUUID.BS_CHAR_BATTERY_LEVEL_UUID.equals(uuid)) {
			pedoOperation.onNotifyBatteryLevel(value, dataCallback);
		} else if (NordicBleUUID.UDS_CHAR_TRANSPARENT_UUID.equals(uuid)) {
			pedoOperation.onNotifyTransparentData(value, dataCallback);
		} else if (NordicBleUUID.DI_CHAR_SOFTWARE_VERSION.equals(uuid)) {
			// new String(value) decodes the bytes with the platform default charset, and so do the
			// other device-information branches below.
			final String version = new String(value);
			if (L.isDebug)
				L.d("software version=" + version);
			DeviceInfoData.Software software = new DeviceInfoData.Software();
			software.revision = version;
			dataCallback.onDataChanged(software);
		} else if (NordicBleUUID.DI_CHAR_HARDWARE.equals(uuid)) {
			final String version = new String(value);
			if (L.isDebug)
				L.d("hardware version=" + version);
			DeviceInfoData.Hardware hardware = new DeviceInfoData.Hardware();
			hardware.revision = version;
			dataCallback.onDataChanged(hardware);
		} else if (NordicBleUUID.DI_CHAR_MANUFACTURER.equals(uuid)) {
			final String manufacturer = new String(value);
			if (L.isDebug)
				L.d("manufacturer=" + manufacturer);
			DeviceInfoData.Manufacturer manufacturer2 = new DeviceInfoData.Manufacturer();
			manufacturer2.name = manufacturer;
			dataCallback.onDataChanged(manufacturer2);
		} else if (NordicBleUUID.DI_CHAR_MODEL.equals(uuid)) {
			final String model = new String(value);
			if (L.isDebug)
				L.d("model=" + model);
			DeviceInfoData.Model model2 = new DeviceInfoData.Model();
			model2.name = model;
			dataCallback.onDataChanged(model2);
		} else if (NordicBleUUID.DI_CHAR_MAC.equals(uuid)) {
			final String mac = new String(value);
			if (L.isDebug)
				L.d("mac=" + mac);
			DeviceInfoData.Mac mac2 = new DeviceInfoData.Mac();
			mac2.address = mac;
			dataCallback.onDataChanged(mac2);
		} else if (NordicBleUUID.UDS_CHAR_HOUR_STEP_UUID.equals(uuid)) {
			// 每小时的步数
			pedoOperation.onNotifyStepInHour(value);
		} else if (NordicBleUUID.UDS_CHAR_PARAM_UUID.equals(uuid)) {
			// 读取手环参数
			pedoOperation.onReadParameter(value, dataCallback);
		}
	}

	@Override
	public void onCharacteristicRead(UUID uuid, byte[] value) {
		// This overload only logs; reads that need decoding come through the overload that takes a
		// data listener.
		if (L.isDebug)
			L.v("onCharacteristicRead uuid=" + uuid);
	}

	@Override
	public void onCharacteristicChanged(UUID uuid, byte[] value) {
		if (L.isDebug)
			L.d("onCharacteristicChanged: uuid=" + uuid);
		// Notifications carry no callback, so each handler here works from the value alone, and
		// unmatched UUIDs are dropped.
		if (NordicBleUUID.UDS_CHAR_PARAM_UUID.equals(uuid)) {
			pedoOperation.onNotifyParameter(value);
		} else if (NordicBleUUID.UDS_CHAR_TRANSPARENT_UUID.equals(uuid)) {
			pedoOperation.onNotifyTransparentData(value);
		} else if (NordicBleUUID.UDS_CHAR_DATA_UUID.equals(uuid)) {
			// Bulk packets go to whichever listener BleOperation reports as notifying at the
			// moment a packet arrives; with no such listener, the packet is discarded.
			final BleOperation.OnMassDataListener nowMassDataListener = BleOperation.OnMassDataListener
					.getNotifyingMassDataListener();
			if (nowMassDataListener == null) {
				return;
			}
			if (!nowMassDataListener.equals(lastMassDataListener)) {
				if (L.isDebug)
					L.d(
							"massDataListener changed, current=%s, last=%s",
							nowMassDataListener, lastMassDataListener);
			}
			// This is updated on every packet, so the log line above fires once per listener
			// switch rather than once per packet.
			lastMassDataListener = nowMassDataListener;
			nowMassDataListener.receivedOnePacket(value);
		} else if (NordicBleUUID.UDS_CHAR_HOUR_STEP_UUID.equals(uuid)) {
			// 手环发送1小时的步数
			pedoOperation.onNotifyStepInHour(value);
		} else if (StandardBleUUID.HRM_CHAR_MEASURE_UUID.equals(uuid)) {
			// 心率测量值
			hrmOperation.onNotifyBpm(value);
		} else if (StandardBleUUID.BP_CHAR_MEASURE_UUID.equals(uuid)) {
			hrmOperation.onNotifyBp(value);
		} else if (StandardBleUUID.BS_CHAR_BATTERY_LEVEL_UUID.equals(uuid)) {
			pedoOperation.onNotifyBatteryLevel(value);
		}
	}

	/**
	 * READY is reported only after bonding: from onServicesDiscovered when the device is already
	 * bonded, or from onBonded after createBond.
	 */
	private void doBonded() {
		EMBleManager.getInstance(this).notifyConnectionStateChanged(
				EMBleManager.ConnectionState.READY);
	}

	@Override
	public void onDeviceConnected() {
		if (L.isDebug)
			L.i("on device connected");
		// CONNECTD means the link is up but service discovery and bonding are not done yet; READY
		// follows later from doBonded.
		EMBleManager.getInstance(this).notifyConnectionStateChanged(
				EMBleManager.ConnectionState.CONNECTD);
	}

	@Override
	public void onDeviceDisconnected() {
		if (L.isDebug)
			L.i("on device disconnected");
		// GATT is closed and the service stopped before EMBleManager listeners are told the state
		// is DISCONNECTED.
		bleManager.closeBluetoothGatt(false);
		stopSelf();
		EMBleManager.getInstance(this).notifyConnectionStateChanged(
				EMBleManager.ConnectionState.DISCONNECTED);
	}

	@Override
	public void onServicesDiscovered() {
		if (L.isDebug)
			L.i("on services discovered, android version=%d",
					SystemUtil.getApiVersion());
		if (bleManager.isBonded()) {
			doBonded();
		} else {
			if (L.isDebug)
				L.d("create bond...");
			// READY is not reported on this path; it waits for onBonded.
			bleManager.createBond();
		}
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
		doBonded();
	}

	@Override
	public void onError(String errorMessage, int errorCode) {
		if (L.isDebug)
			L.e("error:" + errorMessage + ", errorCode=" + errorCode);
		// Every error is handled as a disconnect, which also stops the service.
		this.onDeviceDisconnected();

	}

	/**
	 * An unsupported device triggers no state change here.
	 */
	@Override
	public void onDeviceNotSupported() {

	}

	@Override
	public void onDescriptorWrite(UUID characteristic) {
		if (L.isDebug)
			L.d("onDescriptorWrite succeed");
	}

	private void sendDfuFoundBroadcast(BluetoothDevice device) {
		Intent intent = new Intent(BROADCAST_DFU_FOUND);
		intent.putExtra(EXTRA_DFU_DEVICE, device);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendMainPageShouldChangeBroadcast() {
		Intent intent = new Intent(BROADCAST_MAIN_PAGE_SHOULD_CHANGE);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Callers must put the MAC under this exact key. A null intent or a missing extra throws
		// UnsupportedOperationException instead of starting a connection.
		if (intent == null
				|| !intent.hasExtra("com.jaltatec.libraray.deviceMac"))
			throw new UnsupportedOperationException(
					"No device address at EXTRA_DEVICE_ADDRESS key");

		final String mac = intent
				.getStringExtra("com.jaltatec.libraray.deviceMac");
		// The fromScanner flag is passed as the last argument of connect and defaults to false
		// when absent.
		final boolean requestAutoConnect = intent.getBooleanExtra(
				"com.jaltatec.libraray.fromScanner", false);

		if (L.isDebug)
			L.i("Service started");
		final BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter adapter = manager.getAdapter();
		// getRemoteDevice throws IllegalArgumentException when the MAC string is not a valid
		// Bluetooth address.
		final BluetoothDevice remoteDevice = adapter.getRemoteDevice(mac);
		bleManager.connect(remoteDevice, false,
				requestAutoConnect);
		// 当系统资源不足后，service会被系统kill，等待资源恢复后，系统会重建并重新传入intent
		return START_REDELIVER_INTENT;
	}

	@Override
	protected BleService getServiceInstance() {
		return this;
	}

	/**
	 * These callbacks are left empty, so those events have no effect on this service.
	 */
	@Override
	public void onServiceAdded(UUID serviceUuid) {

	}

	@Override
	public void onCharacteristicWriteRequestNoResponse(UUID characteristicUDID, byte[] value) {

	}

	@Override
	public void onGattServerOpened() {

	}

	@Override
	public void onAddFirstService() {

	}

	@Override
	public void onReadRemoteRssi(int rssi) {
	}

	@Override
	public void onCharacteristicWrite(UUID characteristic, UUID descriptor) {

	}

}
