/*
 * Talks to a connected fitness band over BLE through bleManager. It asks for reads and
 * notifications on GATT characteristics, decodes the byte arrays the device sends (battery, live
 * status, parameter pages) and passes the results on as local broadcasts or an activity start. In
 * the other direction it packs phone-side settings into 20-byte parameter pages and command frames
 * and writes them to the device. The constructor stores the newest object in a static field that
 * getInstance hands out. Parameter reads go through onRead353PedoParameter, which sets
 * isReadingParameter so the shared decode path compares page 2 against stored settings instead of
 * saving it. A main-looper Handler repeats a heartbeat command every five seconds while the app
 * reports a BLE connection.
 */
package com.jaltatec.blesports.pedometer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseIntArray;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.R;
import com.jaltatec.blesports.hband.setting.device.Alarm;
import com.jaltatec.blesports.hband.setting.device.HrmConfig;
import com.jaltatec.blesports.hband.setting.device.LongSit;
import com.jaltatec.blesports.hband.setting.device.OnEventMassDataListener;
import com.jaltatec.blesports.hband.setting.device.Reminder;
import com.jaltatec.blesports.hband.setting.device.Weather;
import com.jaltatec.blesports.setting.ParameterVO;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.blesports.util.Formula;
import com.jaltatec.blesports.util.TransparentActivity;
import com.jaltatec.library.ble.BleGoogleManager;
import com.jaltatec.library.ble.NordicBleUUID;
import com.jaltatec.library.ble.StandardBleUUID;
import com.jaltatec.library.ble.operation.BleOperation;
import com.jaltatec.library.ble.operation.BleSportsOperation;
import com.jaltatec.library.utils.ByteUtil;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.zhy.L;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Subclass of BleSportsOperation that adds device-specific decoding and encoding. Each constructor
 * call replaces the static instance, so the most recently built object is the one getInstance
 * returns.
 */
public class BlePedoOperation extends BleSportsOperation {
	public static final String BROADCAST_BATTERY_LEVEL = "com.jaltatec.blesports.BROADCAST_BATTERY_LEVEL";
	public static final String BROADCAST_BOND_STATE = "com.jaltatec.blesports.BROADCAST_BOND_STATE";
	public static final String BROADCAST_CONNECT_STATE = "com.jaltatec.blesports.BROADCAST_CONNECT_STATE";
	public static final String BROADCAST_HOUR_STEP = "com.jaltatec.blesports.BROADCAST_HOUR_STEP";
	public static final String BROADCAST_MASS_DATA_FINISH = "com.jaltatec.blesports.BROADCAST_MASS_DATA_FINISH";
	public static final String BROADCAST_PARAMETER_ALERT = "com.jaltatec.blesports.BROADCAST_PARAMETER_ALERT";
	public static final String BROADCAST_PARAMETER_PAGE1_CHANGED = "com.jaltatec.blesports.BROADCAST_PARAMETER_PAGE1_CHANGED";
	public static final String BROADCAST_PARAMETER_PAGE2_CHANGED = "com.jaltatec.blesports.BROADCAST_PARAMETER_PAGE2_CHANGED";
	public static final String BROADCAST_PARAMETER_PAGE_CHANGED = "com.jaltatec.blesports.BROADCAST_PARAMETER_PAGE_CHANGED";
	public static final String BROADCAST_TRANSPARENT_CHANGED = "com.jaltatec.blesports.BROADCAST_TRANSPARENT_CHANGED";
	public static final String BROADCAST_TRANSPARENT_READED = "com.jaltatec.blesports.BROADCAST_TRANSPARENT_READED";
	public static final String EXTRA_BATTERY_LEVEL = "com.jaltatec.blesports.EXTRA_BATTERY_LEVEL";
	public static final String EXTRA_HOUR_STEP_ARRAY = "com.jaltatec.blesports.EXTRA_HOUR_STEP_ARRAY";
	public static final String EXTRA_IS_BONDED = "com.jaltatec.blesports.EXTRA_IS_BONDED";
	public static final String EXTRA_IS_CONNECTED = "com.jaltatec.blesports.EXTRA_IS_CONNECTED";
	public static final String EXTRA_PARAMETER_CHANGED = "com.jaltatec.blesports.EXTRA_PARAMETER_CHANGED";
	public static final String EXTRA_PARAMETER_VO = "com.jaltatec.blesports.EXTRA_PARAMETER_VO";
	public static final String EXTRA_TRANSPARENT_VO = "com.jaltatec.blesports.EXTRA_TRANSPARENT_VO";
	private static final String TAG = "BlePedoOperation";
	/**
	 * Set by the constructor and cleared by destroy; it is the only reference getInstance can
	 * return.
	 */
	private static BlePedoOperation instance;
	
	/**
	 * Only clears the static reference. Runnables already posted on mHandler stay scheduled, so
	 * call stopWriteHeartBeat as well if the heartbeat chain must end.
	 */
	public void destroy() {
		instance = null;
	}
	
	/**
	 * Throws instead of returning null, both before any constructor has run and after destroy.
	 */
	public static BlePedoOperation getInstance() {
		if(instance == null) {
			throw new RuntimeException("Misuse, initialize first.");
		}
		
		return instance;
	}
	
	/**
	 * super runs first so that mContext and bleManager are set before use. The Handler uses the
	 * application's main looper, so heartBeatTimer always runs on the main thread, whoever calls
	 * writeHeartBeatPeriodly.
	 */
	public BlePedoOperation(Context context, BleGoogleManager bleManager) {
		super(context, bleManager);
		
		instance = this;
		pedoParameter = new ParameterVO();
		mHandler = new Handler(mContext.getApplicationContext().getMainLooper());
	}
	
	/**
	 * ===================================================
	 * Begin device operation
	 * ===================================================
	 */
	/**
	 * Allow hour step data push notification
	 */
	public void enableHourStepNotify(boolean enable) {
		// Uses the same characteristic as enable353TodayNotify and read353Today.
		bleManager.enableNotify(enable, NordicBleUUID.UDS_SERVICE_UUID,NordicBleUUID.UDS_CHAR_HOUR_STEP_UUID);
	}
	
	/**
	 * Enable notification on parameter change
	 */
	public void enableParameterNotify(boolean enable) {
		bleManager.enableNotify(enable, NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_PARAM_UUID);
	}
	
	public void enableTransparentNotify(boolean enable){
		bleManager.enableNotify(enable, NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_TRANSPARENT_UUID);
	}
	
	public void enableMassDataNotify(boolean enable){
		bleManager.enableNotify(enable, NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_DATA_UUID);
	}
	
	public void readTransparentData() {
        // Returns nothing; the read is only requested here and its value is not handled in this
        // method.
        bleManager.readCharacristic(NordicBleUUID.UDS_SERVICE_UUID,NordicBleUUID.UDS_CHAR_TRANSPARENT_UUID);
	}
	
	public void readParameterData() {
		bleManager.readCharacristic(NordicBleUUID.UDS_SERVICE_UUID,NordicBleUUID.UDS_CHAR_PARAM_UUID);
	}
	
	public void readHourStep() {
        bleManager.readCharacristic(NordicBleUUID.UDS_SERVICE_UUID,NordicBleUUID.UDS_CHAR_HOUR_STEP_UUID);
	}

	/**
	 * Read device information
	 */
	public void readDeviceSoftwareVersion() {
		bleManager.readCharacristic(NordicBleUUID.DI_SERVICE_UUID,NordicBleUUID.DI_CHAR_SOFTWARE_VERSION);
	}
	
	public void readDeviceManufacturer(){
		bleManager.readCharacristic(NordicBleUUID.DI_SERVICE_UUID, NordicBleUUID.DI_CHAR_MANUFACTURER);
	}
	
	public void readDeviceModel(){
		bleManager.readCharacristic(NordicBleUUID.DI_SERVICE_UUID, NordicBleUUID.DI_CHAR_MODEL);
	}
	
	public void readDeviceHardware(){
		bleManager.readCharacristic(NordicBleUUID.DI_SERVICE_UUID, NordicBleUUID.DI_CHAR_HARDWARE);
	}
	
	public void readBatteryPower() {
        bleManager.readCharacristic(StandardBleUUID.BS_SERVICE_UUID,StandardBleUUID.BS_CHAR_BATTERY_LEVEL_UUID);
	}
	
	public void enableBatteryNotify(boolean enable) {
		bleManager.enableNotify(enable, StandardBleUUID.BS_SERVICE_UUID, StandardBleUUID.BS_CHAR_BATTERY_LEVEL_UUID);
	}
	
	/**
	 * Synchronize current device time 
	 */
	public void syncTime() {
		if(L.isDebug) {
			Log.i(TAG, "syncTime()");
		}
		
		// The long is narrowed to int, which keeps its low 32 bits; getUINT32Bytes then packs
		// those 32 bits into the four-byte value written to the current-time characteristic.
		long longSecond = DateUtil.getCurrentSecondOverY2k();
		int second = (int)longSecond;
		
		if(L.isDebug) {
			L.d("set second=" + second + " ,longSecond=" + longSecond);
		}
		
		byte[] data = ByteUtil.getUINT32Bytes(second);
		
		if(L.isDebug) {
			L.d("set time:%s", ByteUtil.toHexString(data));
		}
		
		bleManager.writeCharacristic(data, NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_CURRENT_TIME_UUID);
	}
	
	
	/**
	 * Cycles through 0 to 3. clearHourStepCount resets it at any point.
	 */
	private int hourStepPacketCount;
	public void clearHourStepCount() {
		hourStepPacketCount = 0;
	}
	/**
	 * Wraps on the fourth call: after three updates the count is 3, and the next one returns it to
	 * 0.
	 */
	private void updateHourStepCount() {
		hourStepPacketCount++;
		if(hourStepPacketCount == 4) {
			hourStepPacketCount = 0;
		}
	}
	
	/**
	 * ===================================================
	 * Begin local change
	 * ===================================================
	 */
	/**
	 * Broadcast the battery level notified by the connected device
	 * @param data
	 */
	public void onNotifyBatteryLevel(byte[] data) {
		// Only the first byte is read, as unsigned, so 0xFF gives 255 rather than -1. An empty
		// array throws ArrayIndexOutOfBoundsException.
		int batteryLevel = ByteUtil.getUInt(data[0]);

		Intent intent = new Intent(BROADCAST_BATTERY_LEVEL);
		intent.putExtra(EXTRA_BATTERY_LEVEL, batteryLevel);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	
	public void onNotifyStepInHour(byte[] data) {
		// All assembly of hour-step packets happens in hourStepMassDataListener; this method only
		// hands each packet on.
		hourStepMassDataListener.receivedOnePacket(data);
	}

	/**
	 * One listener object serves every hour-step packet for the life of this operation object.
	 */
	private BleOperation.OnMassDataListener hourStepMassDataListener = new OnHourStepMassDataListener();
	
	/**
	 * Send broadcast with the step counts of the 24 hours
	 */
	public static void sendHourStepBroadcast(Context context, SparseIntArray hourStepArray) {
		// The result always has 24 slots, indexed by hour 0 to 23. SparseIntArray.get returns 0
		// for a missing key, so hours without data are sent as 0, and keys outside 0 to 23 are
		// dropped.
		int[] array = new int[24];
		for(int i = 0; i < 24; i++) {
			array[i] = hourStepArray.get(i);
		}
		
		Intent intent = new Intent(BROADCAST_HOUR_STEP);
		intent.putExtra(EXTRA_HOUR_STEP_ARRAY, array);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	public static void sendSyncRequestBroadcast(Context context) {
		if(L.isDebug) {
			Log.d(TAG, "sendSyncRequestBroadcast:");
		}
		
		// This action is a string literal, not one of the BROADCAST_ constants, so receivers must
		// match the same literal.
		Intent intent = new Intent("com.jaltatec.blesports.BROADCAST_REQUEST_SYNC");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	
	/**
	 * For device
	 */
	public void writeCmdOfReadOfflineData() {	
		// Queues the mass-data read request with a new OnOfflineMassDataListener on every call, so
		// earlier listener objects are not reused.
		writeCmdOfReadMassDataInQueue(1, 2, 0x20, 0, new OnOfflineMassDataListener());
	}
	
	public void onNotifyTransparentData(byte[] data){
		// Expects at least 20 bytes. Byte 4 is spo2 and byte 5 holds flags: bit 0 pedometer, bit 4
		// sleep, bit 5 heart-rate. Bytes 10–13 and 14–17 are little-endian step and second counts,
		// byte 18 is uv and byte 19 a function flag.
		int spo2 = ByteUtil.getUInt(data[4]);
		int flags = ByteUtil.getUInt(data[5]);
		// Each state is shifted down to 0 or 1: flags 0x31 gives pedometer 1, sleep 1, heart-rate
		// 1, while 0x20 gives only heart-rate 1.
		int devicePedoState = flags & 0x01;
		int sleepState = (flags & 0x10) >> 4;
		int hrmState = (flags & 0x20) >> 5;
		
		if(L.isDebug) {
			L.d("onNotifyTransparentData: devicePedoState=%d, sleepState=%d, hrmState=%d", devicePedoState, sleepState, hrmState);
		}
		
		// Little-endian, lowest byte first: bytes 0x10, 0x27, 0x00, 0x00 give 0x2710, which is
		// 10000 steps.
		int devicePedoTodayStep = ByteUtil.getUIntLessEndian(data[10], data[11], data[12], data[13]);
		int devicePedoTodaySecond = ByteUtil.getUIntLessEndian(data[14], data[15], data[16], data[17]);
		
		int uv = ByteUtil.getUInt(data[18]);
		int functionFlag = ByteUtil.getUInt(data[19]);
		
		if(L.isDebug) {
			L.d("onNotifyTransparentData: devicePedoTodayStep=%d, devicePedoTodaySecond=%d, uv=%d, functionFlag=%d", devicePedoTodayStep, devicePedoTodaySecond, uv, functionFlag);
		}
		
		TransparentVO transparentVO = new TransparentVO();
		transparentVO.setHeartRateFlag(hrmState);
		transparentVO.setPedometerFlag(devicePedoState);
		transparentVO.setSleepFlag(sleepState);
		transparentVO.setTodaySecond(devicePedoTodaySecond);
		transparentVO.setTodayStep(devicePedoTodayStep);
		transparentVO.setUv(uv);
		transparentVO.setSpo2(spo2);
		
		// The function flag is stored app-wide before the broadcast goes out, so receivers reading
		// it see the new value.
		BleSportsApplication.getInstance().setFunctionFlag(functionFlag);
		
		sendTransparentChangedBroadcast(mContext, transparentVO);
	}
	
	public static void sendTransparentReadedBroadcast(Context context){
		Intent intent = new Intent(BROADCAST_TRANSPARENT_READED);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	public static void sendTransparentChangedBroadcast(Context context, TransparentVO transparentVO){
		Intent intent = new Intent(BROADCAST_TRANSPARENT_CHANGED);
		intent.putExtra(EXTRA_TRANSPARENT_VO, transparentVO);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	
	/**
	 * True from onRead353PedoParameter until a page 2 packet arrives. While it is true, decoded
	 * pages are only compared, never saved.
	 */
	private boolean isReadingParameter;
	/**
	 * Works in two modes, picked by isReadingParameter: read mode checks page 2 against the stored
	 * full parameter, and notify mode saves changed pages and broadcasts them.
	 */
	public void onNotify353PedoParameter(byte data[]) {
		if(L.isDebug) {
			L.d("isReadingParameter=%s,data=%s", isReadingParameter, ByteUtil.toHexString(data));
		}
		
		ParameterVO parameter = get353ParameterFromBytes(data);
		if(L.isDebug) {
			L.d("parameter page=%d", parameter.getPage());
		}
		// In read mode a page 1 packet is decoded and dropped. A page 2 packet opens the alert
		// only when it differs from SettingConfig.getPedometerParameter(), and then ends read
		// mode. The early return keeps read-mode packets out of the save branch.
		if(isReadingParameter) {
			if(parameter.getPage() == 2) {
				if(!SettingConfig.getPedometerParameter().equals(parameter)) {
					showParameterAlert(parameter);
				}
				isReadingParameter = false;
			}
			return;
		}
		
		// Notify mode. Page 1 is saved and broadcast only when equalsPage1 reports a difference.
		// Page 2 uses the nonzero result of getPage2Defference, which is passed on as
		// EXTRA_PARAMETER_CHANGED. Any other page value is ignored.
		switch(parameter.getPage()) {
		case 1:
			if(!SettingConfig.getParameterPage1().equalsPage1(parameter)) {
				SettingConfig.saveParameterPage1(parameter);
				sendParameterChangedBroadcast(mContext, parameter, 1);
			}
			break;
		case 2:
			int differences = SettingConfig.getParameterPage2().getPage2Defference(parameter);
			if(differences != 0) {
				SettingConfig.saveParameterPage2(parameter);
				sendParameterChangedBroadcast(mContext, parameter, 2, differences);
			}
			break;
		}
	}
	
	/**
	 * The flag is set before decoding so that this same packet already takes the read-mode branch.
	 */
	public void onRead353PedoParameter(byte data[]) {
		L.c();
		isReadingParameter = true;
		onNotify353PedoParameter(data);
	}
	
	private ParameterVO get353ParameterFromBytes(byte[] data) {
		// data format
		// byte0: bit0 = unit, bit1 and bit2 both clear = page1
		boolean isPage1 = (((data[0] & 0x02) == 0) && ((data[0] & 0x04) == 0));
		
		if(L.isDebug) {
			L.d("byte[0]=%s, isPage1=%s", ByteUtil.toHexString(data[0]), isPage1);
		}
		
		return isPage1 ? get353ParameterPage1(data) : get353ParameterPage2(data);
	}
	
	private ParameterVO get353ParameterPage2(byte[] data) {
		L.c();
		// data format
		// byte0: bit0 = unit
		int unit = data[0] & 0x01;
		// Crank is sent as tenths: bytes 0xAF, 0x00 give 175, which becomes 17.5.
		int pedoPerimeter = ByteUtil.getUIntLessEndian(data[1], data[2]);
		float pedoCrank = ByteUtil.getUIntLessEndian(data[3], data[4]) / 10f;

		if(L.isDebug) {
			L.i("from device: unit=%d, bikePerimeter=%d, bikeCrank=%.1f", unit, pedoPerimeter, pedoCrank);		
		}
		
		// Writes into the shared pedoParameter and returns that same object. A result from an
		// earlier decode therefore changes with this one, and fields this page does not set keep
		// their earlier values.
		ParameterVO parameterVO = pedoParameter;
		parameterVO.setPage(2);
		parameterVO.setUnit(unit);
		parameterVO.setBikeCrank(pedoCrank);
		parameterVO.setBikePerimeter(pedoPerimeter);
		
		return parameterVO;
	}
	
	private ParameterVO get353ParameterPage1(byte[] data) {
		// data format
		// byte0: bit0 = unit
		int unit = data[0] & 0x01;
		// byte1: Height
		int height = ByteUtil.getUInt(data[1]);
		// byte2-3: Weight *10
		int weight = ByteUtil.getUIntLessEndian(data[2], data[3]) / 10;
		// byte4-5: Stride *10
		int stride = ByteUtil.getUIntLessEndian(data[4], data[5]) / 10;
		// byte6: Target type
		int targetType = ByteUtil.getUInt(data[6]);
		// byte7-10: Target value, 4 bytes
		int targetValue = ByteUtil.getUIntLessEndian(data[7], data[8], data[9], data[10]);
		
		// Age is at byte 11 and gender at byte 12, the same positions buildParameterPage1 writes.
		int gender = ByteUtil.getUInt(data[12]);
		int age = ByteUtil.getUInt(data[11]);
		int timeZone = ByteUtil.getUIntLessEndian(data[13],data[14]);
		int hrmInterval = ByteUtil.getUInt(data[15]);

		int targetTypeOnce = ByteUtil.getUInt(data[16]);
		// The once-target value is three little-endian bytes, so it ranges from 0 to 16777215.
		int targetValueOnce = ByteUtil.getUIntLessEndian(data[17],data[18], data[19]);
		

		if(L.isDebug) {
			L.i(" from device: pedoUnit=%d,pedoHeight=%d,pedoWeight=%d,pedoStride=%d,pedoTargetType=%d,pedoTargetValue=%d, age=%d, gender=%d, timezone=%d, hrmInterval=%d, targetTypeOnce=%d, targetValueOnce=%d", unit, height, weight, stride, targetType, targetValue, age, gender, timeZone, hrmInterval, targetTypeOnce, targetValueOnce);
		}
		
		// Same shared object as the page 2 decoder, so any result returned earlier is overwritten
		// here.
		ParameterVO parameterVO = pedoParameter;
		parameterVO.setPage(1);
		parameterVO.setUnit(unit);
		parameterVO.setHeight(height);
		parameterVO.setWeight(weight);
		parameterVO.setStride(stride);
		parameterVO.setTargetType(targetType);
		parameterVO.setTargetValue(targetValue);
		parameterVO.setAge(age);
		parameterVO.setGender(gender);
		parameterVO.setTimeZone(timeZone);
		parameterVO.setHrmInterval(hrmInterval);
		parameterVO.setTargetTypeOnce(targetTypeOnce);
		parameterVO.setTargetValueOnce(targetValueOnce);
		
		return parameterVO;
	}
	
	/**
	 * Created once in the constructor and reused by both page decoders.
	 */
	private ParameterVO pedoParameter;
	/**
	 * Send broadcast when the parameter has changed.
	 */
	public static void sendParameterChangedBroadcast(Context context, ParameterVO parameter) {
		sendParameterChangedBroadcast(context, parameter, -1);
	}
	public static void sendParameterChangedBroadcast(Context context, ParameterVO parameter, int page) {
		sendParameterChangedBroadcast(context, parameter, page, -1);
	}
	/**
	 * Page 1 and page 2 get their own actions, and any other page uses the generic one.
	 * differences is -1 when the caller did not supply it.
	 */
	public static void sendParameterChangedBroadcast(Context context, ParameterVO parameter, int page, int differences) {
		String action = BROADCAST_PARAMETER_PAGE_CHANGED;
		if(page == 1) {
			action = BROADCAST_PARAMETER_PAGE1_CHANGED;
		} else if(page == 2) {
			action = BROADCAST_PARAMETER_PAGE2_CHANGED;
		}
		
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_PARAMETER_VO, parameter);
		intent.putExtra(EXTRA_PARAMETER_CHANGED, differences);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	private void sendShowParameterAlertBroadcast(ParameterVO parameter) {
		Intent intent = new Intent(BROADCAST_PARAMETER_ALERT);
		intent.putExtra(EXTRA_PARAMETER_VO, parameter);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	
	/**
	 * Save parameter to current device
	 */
	public void saveParameter2Device() {
		// Two separate writes go to the same characteristic, page 1 first. Byte 0 of each frame
		// tells the device which page it carries.
		saveParameterPage1ToDevice();
		saveParameterPage2ToDevice();
	}
	public void saveParameterPage1ToDevice() {
		ParameterVO localParameter = SettingConfig.getParameterPage1();
		
		if(L.isDebug) {
			L.i("phone's pedometer parameter: unit=%d,height=%d,weight=%d,stride=%d,targetType=%d,targetValue=%d, age=%d, gender=%d, timezone=%d, hrmInterval=%d, targetTypeOnce=%d, targetValueOnce=%d", localParameter.getUnit(), localParameter.getHeight(), localParameter.getWeight(), localParameter.getStride(), localParameter.getTargetType(), localParameter.getTargetValue(), localParameter.getAge(), localParameter.getGender(), localParameter.getTimeZone(), localParameter.getHrmInterval(), localParameter.getTargetTypeOnce(), localParameter.getTargetValueOnce());				
		}
		
		byte[] data = buildParameterPage1(localParameter);
		
		bleManager.writeCharacristic(data, NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_PARAM_UUID);
	}
	
	public void saveParameterPage2ToDevice() {
		ParameterVO localParameter = SettingConfig.getParameterPage2();
		
		if(L.isDebug) {
			L.i("phone's bike parameter: perimeter=%d, crank=%f", localParameter.getBikePerimeter(), localParameter.getBikeCrank());				
		}
		
		byte[] data = buildParameterPage2(localParameter);
		
		if(L.isDebug) {
			L.d("page2 data=%s", ByteUtil.toHexString(data));
		}
		bleManager.writeCharacristic(data, NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_PARAM_UUID);
	}
	
	public void saveParameterPage3ToDevice() {
		byte[] data = buildParameterPage3();
		if(L.isDebug) {
			L.d("page3 data=%s", ByteUtil.toHexString(data));
		}
		bleManager.writeCharacristic(data, NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_PARAM_UUID);
	}
	
	public void saveParameterPage4ToDevice() {
		byte[] data = buildParameterPage4();
		if(L.isDebug) {
			L.d("page4 data=%s", ByteUtil.toHexString(data));
		}
		bleManager.writeCharacristic(data, NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_PARAM_UUID);
	}
	
	/**
	 * Builds 20 bytes with bits 1 and 2 of byte 0 clear, which marks page 1. The layout mirrors
	 * get353ParameterPage1 byte for byte.
	 */
	private static byte[] buildParameterPage1(ParameterVO parameter) {
		byte data[] = new byte[20];
		
		data[0] = ByteUtil.getUINT8Byte(parameter.getUnit());
		// The cast keeps only the low 8 bits of height.
		data[1] = (byte)parameter.getHeight();
		
		// Weight is sent in tenths: 81 becomes 810 and is split into two bytes at indexes 2 and 3.
		byte[] bytes16 = ByteUtil.getUINT16Bytes(parameter.getWeight() * 10);
		data[2] = bytes16[0];
		data[3] = bytes16[1];
		
		int stride = parameter.getStride();
		// On a 353 device, stride is worked out from gender and height, and the stored stride is
		// not used.
		if(SettingConfig.isDevice353()) {
			stride = (int)Formula.getStride(parameter.getGender(), parameter.getHeight());
		}
		bytes16 = ByteUtil.getUINT16Bytes(stride * 10);
		data[4] = bytes16[0];
		data[5] = bytes16[1];
		data[6] = (byte)parameter.getTargetType();
		
		byte[] bytes32 = ByteUtil.getUINT32Bytes(parameter.getTargetValue());
		data[7] = bytes32[0];
		data[8] = bytes32[1];
		data[9] = bytes32[2];
		data[10] = bytes32[3];
		
		data[11] = ByteUtil.getUINT8Byte( parameter.getAge());
		data[12] = ByteUtil.getUINT8Byte( parameter.getGender());
		
		byte[] tempBytes= ByteUtil.getUINT16Bytes( parameter.getTimeZone());
		data[13] = tempBytes[0];
		data[14] = tempBytes[1];
		
		data[15] = ByteUtil.getUINT8Byte( parameter.getHrmInterval());
		
		data[16] = ByteUtil.getUINT8Byte( parameter.getTargetTypeOnce());
		byte[] bytesOnce = ByteUtil.getUINT24Bytes(parameter.getTargetValueOnce());
		data[17] = bytesOnce[0];
		data[18] = bytesOnce[1];
		data[19] = bytesOnce[2];
		
		if(L.isDebug) {
			L.d("pedometer parameter data=%s", ByteUtil.toHexString(data));
		}
		return data;
	}
	
	private static byte[] buildParameterPage2(ParameterVO parameter) {
		byte[] data = new byte[20];
		
		// OR with 0x02 marks page 2: unit 1 gives byte 0x03, and unit 0 gives 0x02.
		data[0] = ByteUtil.getUINT8Byte(parameter.getUnit() | 0x02);
		
		byte[] sixteenBytes = ByteUtil.getUINT16Bytes(parameter.getBikePerimeter());
		data[1] = sixteenBytes[0];
		data[2] = sixteenBytes[1];

		sixteenBytes = ByteUtil.getUINT16Bytes((int)(parameter.getBikeCrank() * 10));
		data[3] = sixteenBytes[0];
		data[4] = sixteenBytes[1];
		
		// Bytes 5–8 carry the start and end of the all-time reminder window, as hour and minute
		// each.
		Reminder allTimeReminder = Reminder.getAllTimeReminder();
		data[5] = ByteUtil.getUINT8Byte(allTimeReminder.getStartHour());
		data[6] = ByteUtil.getUINT8Byte(allTimeReminder.getStartMinute());
		data[7] = ByteUtil.getUINT8Byte(allTimeReminder.getEndHour());
		data[8] = ByteUtil.getUINT8Byte(allTimeReminder.getEndMinute());
		
		boolean callOn = Reminder.getIsOn("com.android.phone");
		boolean smsOn = Reminder.getIsOn("com.android.SMS");
		boolean wxOn = Reminder.getIsOn("com.tencent.mm");
		boolean qqOn = Reminder.getIsOn("com.tencent.mobileqq");
		boolean fbOn = Reminder.getIsOn("com.facebook.katana");
		
		// Byte 9 is a bit field, one bit per reminder: with only SMS and call on it is 0x01 | 0x02
		// = 0x03.
		int flag1 = (smsOn?0x01:0x00)| (callOn?0x02:0x00) | (Reminder.getIsOn("com.kakao.talk") ? 0x04:0x00) | (Reminder.getIsOn("jp.naver.line.android")?0x08:0x00) | (Reminder.getIsOn("com.google.android.talk")?0x10:0x00);
		data[9] = ByteUtil.getUINT8Byte(flag1);

		boolean whatsappOn = Reminder.getIsOn("com.whatsapp");
		boolean twitterOn = Reminder.getIsOn("com.twitter.android");
		// Byte 10 bit field: with the first two reminders on and the others off it is 0x03.
		int flag2 = (wxOn?0x01:0x00) | (qqOn ? 0x02:0x00) | (fbOn ? 0x08:0x00) | (whatsappOn ? 0x40:0x00) | (Reminder.getIsOn("com.skype.rover") ? 0x20:0x00);
		data[10] = ByteUtil.getUINT8Byte(flag2);

		int flag3 = (twitterOn ? 0x04:0x00) | (Reminder.getIsOn("com.instagram.android") ? 0x10:0x00) | (Reminder.getIsOn("com.snapchat.android") ? 0x40:0x00);
		data[11] = ByteUtil.getUINT8Byte(flag3);
		
		if(L.isDebug) {
			L.d("callOn=%s, smsOn=%s, wxOn=%s, qqOn=%s, fbOn=%s, whatsappOn=%s, twitterOn=%s", callOn, smsOn, wxOn, qqOn, fbOn, whatsappOn, twitterOn);
		}
		
		// Bytes 12 to 19 stay zero.
		return data;
	}
	
	private static byte[] buildParameterPage3() {
		byte[] data = new byte[20];
		
		// OR with 0x04 marks page 3. The three alarms take bytes 1–3, 5–7 and 9–11, and bytes 4, 8
		// and 12 stay zero.
		data[0] = ByteUtil.getUINT8Byte(SettingConfig.getUnit() | 0x04);
		data[1] = ByteUtil.getUINT8Byte(Alarm.getWeek1());
		data[2] = ByteUtil.getUINT8Byte(Alarm.getHour1());
		data[3] = ByteUtil.getUINT8Byte(Alarm.getMinute1());
		
		data[5] = ByteUtil.getUINT8Byte(Alarm.getWeek2());
		data[6] = ByteUtil.getUINT8Byte(Alarm.getHour2());
		data[7] = ByteUtil.getUINT8Byte(Alarm.getMinute2());
		
		data[9] = ByteUtil.getUINT8Byte(Alarm.getWeek3());
		data[10] = ByteUtil.getUINT8Byte(Alarm.getHour3());
		data[11] = ByteUtil.getUINT8Byte(Alarm.getMinute3());
		
		// Language flag: 0x01 for zh with country CN, 0x02 for any other zh locale, 0 for all
		// other languages.
		Locale locale = Locale.getDefault();
		int languageFlag = 0;
		if(locale.getLanguage().equals("zh")) {
			if(locale.getCountry().equals("CN")) {
				languageFlag = 0x01;
			} else {
				languageFlag = 0x02;
			}
		}
		data[13] = ByteUtil.getUINT8Byte(languageFlag);
		
		return data;
	}
	
	private static byte[] buildParameterPage4() {
		byte[] data = new byte[20];

		// OR with 0x06 sets both page bits, which marks page 4. Bytes 6 to 8 stay zero.
		data[0] = ByteUtil.getUINT8Byte(SettingConfig.getUnit() | 0x06);
		data[1] = ByteUtil.getUINT8Byte(LongSit.getWeek());
		data[2] = ByteUtil.getUINT8Byte(LongSit.getAmStartHour());
		data[3] = ByteUtil.getUINT8Byte(LongSit.getAmEndHour());
		data[4] = ByteUtil.getUINT8Byte(LongSit.getPmStartHour());
		data[5] = ByteUtil.getUINT8Byte(LongSit.getPmEndHour());
		
		
		// Byte 9 gets both alarm bits combined: both on gives 0x03, and only the blood-pressure
		// alarm on gives 0x02.
		int isHrmAlarmOn = HrmConfig.isHrmAlarmOn() ? 0x01 : 0x00;
		int isBpAlarmOn = HrmConfig.isBpAlarmOn() ? 0x02 : 0x00;

		if(L.isDebug){
			L.d("isHrmAlarmOn=%s, isBpAlarmOn=%s", HrmConfig.isHrmAlarmOn(), HrmConfig.isBpAlarmOn());
		}
		
		int flag = isHrmAlarmOn | isBpAlarmOn;
			
		data[9] = ByteUtil.getUINT8Byte(flag);
		data[10] = ByteUtil.getUINT8Byte(HrmConfig.getHrmAlarmValue());
		data[11] = ByteUtil.getUINT8Byte(HrmConfig.getSbpAlarmValue());
		data[12] = ByteUtil.getUINT8Byte(HrmConfig.getDbpAlarmValue());
		
		return data;
	}
	
	/**
	 * Send broadcast
	 */
	public static void sendConnectStateChangedBroadcast(Context context, boolean isBleConnected) {
		Intent intent = new Intent(BROADCAST_CONNECT_STATE);
		intent.putExtra(EXTRA_IS_CONNECTED, isBleConnected);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	public static void sendBondStateChangedBroadcast(Context context, boolean isBleBonded) {
		Intent intent = new Intent(BROADCAST_BOND_STATE);
		intent.putExtra(EXTRA_IS_BONDED, isBleBonded);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**
	 * Send broadcast when mass data synchronizing is over
	 */
	public static void sendMassDataFinishBroadcast(Context context) {
		Intent intent = new Intent(BROADCAST_MASS_DATA_FINISH);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**
	 * Shown when a page 2 read in read mode differs from the phone's stored parameter.
	 */
	public void showParameterAlert(ParameterVO parameterVO)
	{
		Intent intent = new Intent(mContext, TransparentActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity; startActivity
		// from a non-Activity context requires it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("flag", 2);
		intent.putExtra(EXTRA_PARAMETER_VO, parameterVO);
		mContext.startActivity(intent);
	}
		
	/**
	 * For device
	 */
	public void writeCmdOfDfu() {
		writeCmd(2, 2, 1, 0x17);
	}
	
	public String writeCmdOfChangeName(String name) {
		// This not-available string is what the method returns if the UTF-8 encoding throws.
		String result = mContext.getString(R.string.na);
		
		try {
			byte[] nameBytes = name.getBytes("UTF-8");
			
			// The limit applies to UTF-8 bytes, not characters. A cut in the middle of a
			// multi-byte character is decoded back into result, so the caller gets the text from
			// the bytes actually sent.
			int nameMaxLength = 30;
			if(nameBytes.length > nameMaxLength) {
				nameBytes = Arrays.copyOf(nameBytes, nameMaxLength);
			}
			result = new String(nameBytes, "UTF-8");
			
			// The name is split across two frames of at most 18 bytes each. A 25-byte name goes as
			// 18 bytes with operation 4 and 7 bytes with operation 5. A short name still sends an
			// empty operation-5 frame.
			if(nameBytes.length <= 18) {
				writeCmdOfChangeName(4, nameBytes);
				writeCmdOfChangeName(5, new byte[0]);
			} else {
				writeCmdOfChangeName(4, Arrays.copyOf(nameBytes, 18));
				writeCmdOfChangeName(5, Arrays.copyOfRange(nameBytes, 18, nameBytes.length));
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	private final int NAME_MAX_LENGTH = 30;
	/**
	 * 18 is the 20-byte frame minus the operation byte and the length byte.
	 */
	private final int NAME1_MAX_LENGTH = 18;
	private void writeCmdOfChangeName(int operation, byte[] nameBytes) {
		// Only operations 4 and 5 are accepted. Anything else is dropped without writing, and only
		// logged in debug builds.
		if(operation != 4 && operation != 5) {
			if(L.isDebug) {
				Log.e(TAG, "writeCmdOfChangeName: cmdType invalid !");
			}
			return;
		}
		
		// A null payload or one longer than 18 bytes is dropped without writing anything.
		if(nameBytes == null || nameBytes.length > NAME1_MAX_LENGTH) {
			if(L.isDebug) {
				Log.e(TAG, "writeCmdOfChangeName: nameData invalid !");
			}
			return;
		}
		
		// Frame layout: byte 0 is the operation, byte 1 the payload length, then the payload
		// starting at byte 2 and zeros to byte 19.
		byte[] cmd = new byte[20];
		cmd[0] = (byte)operation;
		cmd[1] = (byte)nameBytes.length;
		
		for(int i = 2; i < cmd.length; i++) {
			if((i - 2) < nameBytes.length) {
				cmd[i] = nameBytes[i-2];
			} else {
				cmd[i] = 0;
			}
		}
		
		if(L.isDebug) {
			Log.d(TAG, "writeCmdOfChangeName: cmd=" + ByteUtil.toHexString(cmd));
		}
		
		writeCmd(cmd);
	}
	
	private Handler mHandler;
	
	public BluetoothDevice getConnectedDevice() {
		return bleManager.getConnectedDevice();
	}

	
	
	
	
	/**
	 * ===================================================
	 * Begin device operation
	 * ===================================================
	 */
	public void enable353TodayNotify(boolean enable) {
		// Same characteristic as enableHourStepNotify, so either method switches the same
		// notification on or off.
		bleManager.enableNotify(enable, NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_HOUR_STEP_UUID);
	}
	
	public void read353Today() {
		bleManager.readCharacristic(NordicBleUUID.UDS_SERVICE_UUID,NordicBleUUID.UDS_CHAR_HOUR_STEP_UUID);
	}
	
	private int pedo353TodayPacketCount;
	/**
	 * Wraps the same way as updateHourStepCount, 0 to 3 and back to 0.
	 */
	private void update353TodayCount() {
		pedo353TodayPacketCount++;
		if(pedo353TodayPacketCount==4) {
			pedo353TodayPacketCount = 0;
		}
	}
	

	public void writeCmdOfEnterCamera(){
		// The event listener is registered before the camera command is sent, so packets arriving
		// in response go to OnEventMassDataListener.
		BleSportsOperation.OnSportsMassDataListener.setNotifyingMassDataListener(new OnEventMassDataListener());
		writeCmd(0x01,0x02, 0x30);
	}

	public void writeCmdOfExitCamera(){
		writeCmd(0x01, 0x02, 0x31);
	}

	public void sendTakePictureBroadcast(){
		Intent intent = new Intent("reomotecamera.takepicture");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}


	public void writeCmdOfWeather(Weather.WeatherInfo info){
		// Each field is cast to byte, keeping its low 8 bits: a temperature of -5 is sent as 0xFB.
		writeCmd(0x06, 0x03, new byte[] { (byte) info.type, (byte) info.temp, (byte) info.pm25,
                            (byte) info.min_temp, (byte) info.max_temp });
	}

	public void writeCmdOfPlatform(){
		writeCmd(0x08,0x01,0x02);
	}
	
	public void writeCmdOfHeartBeat(){
		writeCmd(0x08,0x01, 0x80);
	}
	
	/**
	 * Does nothing unless the app reports a connection, so the chain ends at the first tick after
	 * a disconnect. Pending callbacks are removed first, so calling this twice still leaves a
	 * single five-second timer. The command is written right away and then again every 5000 ms.
	 */
	public void writeHeartBeatPeriodly(){
		if(BleSportsApplication.getInstance().isBleConnected()){
			mHandler.removeCallbacks(heartBeatTimer);
			writeCmdOfHeartBeat();
			mHandler.postDelayed(heartBeatTimer, 5000);
		}
	}
	
	public void stopWriteHeartBeat(){
		// Removes the pending heartbeat tick, which ends the self-rescheduling chain.
		mHandler.removeCallbacks(heartBeatTimer);
	}
	
	/**
	 * Each run calls writeHeartBeatPeriodly, which writes the command and posts this runnable
	 * again.
	 */
	private Runnable heartBeatTimer = new Runnable() {
		
		@Override
		public void run() {
			writeHeartBeatPeriodly();
		}
	};
}
