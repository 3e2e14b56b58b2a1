/*
 * Wraps a BLE manager to talk to a pedometer wristband: it turns notifications on and off, reads
 * and writes characteristics, and converts raw bytes to data objects and back. The onNotify*
 * methods are public entry points for incoming bytes. They decode fixed byte offsets and pass the
 * results to listeners that the start*, read* and onRead* methods store in fields. Settings travel
 * as four 20-byte pages on one parameter characteristic, with the page number in bits 1-3 of byte
 * 0. A read collects the pages into one shared ParamData and delivers it when the last page
 * arrives. Static helpers send local broadcasts, and a static instance set by the constructor is
 * served by getInstance until destroy clears it.
 */
package com.jaltatec.library.ble.protocol;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseIntArray;

import com.jaltatec.library.ble.BleGoogleManager;
import com.jaltatec.library.ble.NordicBleUUID;
import com.jaltatec.library.ble.StandardBleUUID;
import com.jaltatec.library.ble.operation.BleOperation;
import com.jaltatec.library.ble.operation.BleSportsOperation;
import com.jaltatec.library.utils.ByteUtil;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.zhy.L;

/**
 * 计步手环ble操作类
 */
public class BlePedoOperation extends BleSportsOperation {
    private static final String TAG = "BlePedoOperation";

    /**
     * 广播：参数页变化
     */
    public static final String BROADCAST_PARAMETER_PAGE_CHANGED = "com.jaltatec.blesports.BROADCAST_PARAMETER_PAGE_CHANGED";
    public static final String BROADCAST_PARAMETER_PAGE1_CHANGED = "com.jaltatec.blesports.BROADCAST_PARAMETER_PAGE1_CHANGED";
    public static final String BROADCAST_PARAMETER_PAGE2_CHANGED = "com.jaltatec.blesports.BROADCAST_PARAMETER_PAGE2_CHANGED";

    public static final String EXTRA_PARAMETER_VO = "com.jaltatec.blesports.EXTRA_PARAMETER_VO";
    public static final String EXTRA_PARAMETER_CHANGED = "com.jaltatec.blesports.EXTRA_PARAMETER_CHANGED";

    /**
     * 广播：透传数据变化（计步总值等）
     */
    public static final String BROADCAST_TRANSPARENT_CHANGED = "com.jaltatec.blesports.BROADCAST_TRANSPARENT_CHANGED";
    public static final String BROADCAST_TRANSPARENT_READED = "com.jaltatec.blesports.BROADCAST_TRANSPARENT_READED";
    public static final String EXTRA_TRANSPARENT_VO = "com.jaltatec.blesports.EXTRA_TRANSPARENT_VO";

    /**
     * 大数据：24 小时计步数组
     */
    public static final String BROADCAST_HOUR_STEP = "com.jaltatec.blesports.BROADCAST_HOUR_STEP";
    /**
     * Carries the int[24] built by sendHourStepBroadcast, one entry per hour slot 0..23.
     */
    public static final String EXTRA_HOUR_STEP_ARRAY = "com.jaltatec.blesports.EXTRA_HOUR_STEP_ARRAY";

    /**
     * 广播：电量通知
     */
    public static final String BROADCAST_BATTERY_LEVEL = "com.jaltatec.blesports.BROADCAST_BATTERY_LEVEL";
    public static final String EXTRA_BATTERY_LEVEL = "com.jaltatec.blesports.EXTRA_BATTERY_LEVEL";

    /**
     * 大数据传输完成
     */
    public static final String BROADCAST_MASS_DATA_FINISH = "com.jaltatec.blesports.BROADCAST_MASS_DATA_FINISH";

    /**
     * Sent by sendConnectStateChangedBroadcast with a boolean under EXTRA_IS_CONNECTED. Like every
     * broadcast sent here, it goes through LocalBroadcastManager, so only receivers registered in
     * the same process get it.
     */
    public static final String BROADCAST_CONNECT_STATE = "com.jaltatec.blesports.BROADCAST_CONNECT_STATE";
    public static final String EXTRA_IS_CONNECTED = "com.jaltatec.blesports.EXTRA_IS_CONNECTED";

    public static final String BROADCAST_BOND_STATE = "com.jaltatec.blesports.BROADCAST_BOND_STATE";
    public static final String EXTRA_IS_BONDED = "com.jaltatec.blesports.EXTRA_IS_BONDED";

    public static final String BROADCAST_PARAMETER_ALERT = "com.jaltatec.blesports.BROADCAST_PARAMETER_ALERT";

    /**
     * Receives the result of onNotifyTransparentData(byte[]). It is set by startTransparentNotify
     * and cleared by stopTransparentNotify.
     */
    private EMBleManager.IDataListener<PedometerFlagData> pedoFlagNotifyListener;
    /**
     * May be null; notifyBatteryLevel checks for that, so battery notifications with no listener
     * are dropped.
     */
    private EMBleManager.IDataListener<BatteryData> batteryNotifyListener;
    /**
     * Set by onReadParameter and used by onNotifyParameter when the final page is decoded.
     */
    private EMBleManager.IDataListener<ParamData> paramNotifyListener;

    /**
     * Accumulator for one parameter read. onReadParameter replaces it with a fresh object, each
     * decoded page fills one section, and the last page hands the whole object over.
     * onReadParameter is the only place it is created, so it must run before any page is handled.
     */
    private ParamData paramData;
    /**
     * Packet counter that updateHourStepCount cycles through 0..3; clearHourStepCount resets it.
     */
    private int hourStepPacketCount;

    /**
     * One instance for the object's lifetime. startHourStepNotify, stopHourStepNotify and
     * readHourStep only swap its data callback, and onNotifyStepInHour feeds it every hour-step
     * packet.
     */
    private BleOperation.OnMassDataListener hourStepMassDataListener = new OnHourStepMassDataListener();
    private static BlePedoOperation instance;

    /**
     * Both limits are fixed in the constructor. NAME1_MAX_LENGTH of 18 matches the limit
     * writeCmdOfChangeName checks, where 18 name bytes plus a type byte and a length byte fill a
     * 20-byte command.
     */
    private final int NAME_MAX_LENGTH;
    private final int NAME1_MAX_LENGTH;

    public BlePedoOperation(Context context, BleGoogleManager bleManager) {
        super(context, bleManager);
        NAME_MAX_LENGTH = 30;
        NAME1_MAX_LENGTH = 18;

        // Publishing this from the constructor makes the most recently constructed object the one
        // getInstance returns. A second construction replaces the first.
        instance = this;
    }

    public void destroy() {
        // After this, getInstance throws until another object is constructed.
        instance = null;
    }

    /**
     * Throws a RuntimeException instead of returning null, so callers get a loud failure if they
     * use it before construction or after destroy.
     */
    public static BlePedoOperation getInstance() {
        if (instance == null) {
            throw new RuntimeException("Misuse, initialize first.");
        }

        return instance;
    }

    /**
     * Every notify toggle here goes through bleManager.enableNotify with a service and
     * characteristic pair; this one targets the hour-step characteristic.
     */
    public void enableHourStepNotify(boolean enable) {
        bleManager.enableNotify(enable, NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_HOUR_STEP_UUID);
    }

    public void startHourStepNotify(EMBleManager.IDataListener<HourStepData> dataListener) {
        // The callback is installed before notification is enabled, so the first packet already
        // has a receiver.
        hourStepMassDataListener.setDataCallback(dataListener);
        enableHourStepNotify(true);
    }

    public void stopHourStepNotify() {
        // Notification is switched off first and the callback dropped afterwards.
        enableHourStepNotify(false);
        hourStepMassDataListener.setDataCallback(null);
    }

    public void enableParameterNotify(boolean enable) {
        bleManager.enableNotify(enable, NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_PARAM_UUID);
    }

    public void enableTransparentNotify(boolean enable) {
        bleManager.enableNotify(enable, NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_TRANSPARENT_UUID);
    }

    public void startTransparentNotify(EMBleManager.IDataListener<PedometerFlagData> dataListener) {
        // The listener is stored before enabling, so the first notification that reaches
        // onNotifyTransparentData(byte[]) finds it set.
        this.pedoFlagNotifyListener = dataListener;
        enableTransparentNotify(true);
    }

    public void stopTransparentNotify() {
        enableTransparentNotify(false);
        this.pedoFlagNotifyListener = null;
    }

    public void enableMassDataNotify(boolean enable) {
        bleManager.enableNotify(enable, NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_DATA_UUID);
    }

    public void readTransparentData() {
        bleManager.readCharacristic(NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_TRANSPARENT_UUID);
    }

    public void readTransparentData(EMBleManager.IDataListener<PedometerFlagData> dataListener) {
        bleManager.readCharacristic(NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_TRANSPARENT_UUID, dataListener);
    }

    /**
     * 必须start / stop notify对
     */
    public void readParameterData(EMBleManager.IDataListener<ParamData> listener) {
        // Enabled before the read so that pages pushed as notifications reach onNotifyParameter.
        // onNotifyParameter turns it off again once page value 3 or 4 is decoded, which closes
        // this pair.
        enableParameterNotify(true);
        bleManager.readCharacristic(NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_PARAM_UUID, listener);
    }

    /**
     * 必须start / stop notify对
     */
    public void readHourStep(EMBleManager.IDataListener<HourStepData> listener) {
        // Notification must be on so packets reach onNotifyStepInHour. The same listener becomes
        // both the mass-data callback and the read's listener. Nothing in this class turns this
        // notification off automatically, so stopHourStepNotify is the matching call.
        enableHourStepNotify(true);

        hourStepMassDataListener.setDataCallback(listener);
        bleManager.readCharacristic(NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_HOUR_STEP_UUID, listener);
    }

    public void readDeviceSoftwareVersion(EMBleManager.IDataListener listener) {
        // The device-information reads pass the listener straight through; this class does no
        // parsing for them.
        bleManager.readCharacristic(NordicBleUUID.DI_SERVICE_UUID, NordicBleUUID.DI_CHAR_SOFTWARE_VERSION, listener);
    }

    public void readDeviceManufacturer(EMBleManager.IDataListener listener) {
        bleManager.readCharacristic(NordicBleUUID.DI_SERVICE_UUID, NordicBleUUID.DI_CHAR_MANUFACTURER, listener);
    }

    public void readDeviceModel(EMBleManager.IDataListener listener) {
        bleManager.readCharacristic(NordicBleUUID.DI_SERVICE_UUID, NordicBleUUID.DI_CHAR_MODEL, listener);
    }

    public void readDeviceHardware(EMBleManager.IDataListener listener) {
        bleManager.readCharacristic(NordicBleUUID.DI_SERVICE_UUID, NordicBleUUID.DI_CHAR_HARDWARE, listener);
    }

    public void readDeviceMacAdress(EMBleManager.IDataListener listener) {
        bleManager.readCharacristic(NordicBleUUID.DI_SERVICE_UUID, NordicBleUUID.DI_CHAR_MAC, listener);
    }

    public void readBatteryPower() {
        // Uses the standard battery service rather than the UDS service used by the pedometer
        // reads.
        bleManager.readCharacristic(StandardBleUUID.BS_SERVICE_UUID, StandardBleUUID.BS_CHAR_BATTERY_LEVEL_UUID);
    }

    public void readBatteryPower(EMBleManager.IDataListener listener) {
        bleManager.readCharacristic(StandardBleUUID.BS_SERVICE_UUID, StandardBleUUID.BS_CHAR_BATTERY_LEVEL_UUID, listener);
    }

    public void enableBatteryNotify(boolean enabled) {
        bleManager.enableNotify(enabled, StandardBleUUID.BS_SERVICE_UUID, StandardBleUUID.BS_CHAR_BATTERY_LEVEL_UUID);
    }

    public void startBatteryNotify(EMBleManager.IDataListener<BatteryData> listener) {
        // The listener is set before enabling, for the same reason as in startHourStepNotify.
        this.batteryNotifyListener = listener;
        enableBatteryNotify(true);
    }

    public void stopBatteryNotify() {
        // Cleared before disabling; a notification arriving in between reaches notifyBatteryLevel
        // with a null listener and is dropped.
        this.batteryNotifyListener = null;
        enableBatteryNotify(false);
    }

    public void syncTime() {
        if (L.isDebug) {
            Log.i(TAG, "syncTime()");
        }

        long longSecond = DateUtil.getCurrentSecondOverY2k();
        // Casting the long to int keeps its low 32 bits. Logging both values shows whenever the
        // cast changed the number.
        int second = (int) longSecond;
        if (L.isDebug) {
            L.d("set second="
                + second
                + " ,longSecond="
                + longSecond);
        }

        // The four resulting bytes are written to the current-time characteristic.
        byte[] value = ByteUtil.getUINT32Bytes(second);
        if (L.isDebug) {
            L.d("set time:%s", ByteUtil.toHexString(value));
        }
        bleManager.writeCharacristic(value, NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_CURRENT_TIME_UUID);
    }

    public void clearHourStepCount() {
        // Resets the counter that updateHourStepCount advances.
        hourStepPacketCount = 0;
    }

    private void updateHourStepCount() {
        // Counts 1, 2 and 3; the fourth call wraps to 0, so the counter is 0 again after every
        // fourth packet.
        hourStepPacketCount++;
        if (hourStepPacketCount == 4) {
            hourStepPacketCount = 0;
        }
    }

    /**
     * 解析电池电量
     */
    public void onNotifyBatteryLevel(byte[] value, EMBleManager.IDataListener<BatteryData> listener) {
        // Only the first byte is read, so an empty array throws ArrayIndexOutOfBoundsException.
        // This overload serves a one-shot read with its own listener.
        int level = ByteUtil.getUInt(value[0]);
        notifyBatteryLevel(level, listener);
    }

    public void onNotifyBatteryLevel(byte[] value) {
        int level = ByteUtil.getUInt(value[0]);
        // The notification path delivers to the listener stored by startBatteryNotify.
        notifyBatteryLevel(level, batteryNotifyListener);
    }

    private void notifyBatteryLevel(int batteryLevel, EMBleManager.IDataListener<BatteryData> listener) {
        // A null listener, for example after stopBatteryNotify, drops the value instead of
        // failing.
        if (listener != null) {
            BatteryData batteryData = new BatteryData();
            batteryData.batteryLevel = batteryLevel;
            listener.onDataChanged(batteryData);
        }
    }

    /**
     * 解析小时计步
     */
    public void onNotifyStepInHour(byte[] value) {
        // The packet is forwarded unparsed; the shared mass-data listener collects it and calls
        // whatever callback is currently set.
        hourStepMassDataListener.receivedOnePacket(value);
    }

    public static void sendHourStepBroadcast(Context context, SparseIntArray smartWalkStep) {
        int[] steps = new int[24];
        for (int i = 0; i < 24; i++) {
            // SparseIntArray.get returns 0 for a missing key, so hours absent from the map become
            // 0 steps. Keys outside 0..23 are never copied.
            steps[i] = smartWalkStep.get(i);
        }

        Intent intent = new Intent(BROADCAST_HOUR_STEP);
        intent.putExtra(EXTRA_HOUR_STEP_ARRAY, steps);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void writeCmdOfReadOfflineData() {
        // Each request gets a fresh OnOfflineMassDataListener, so no state carries over from an
        // earlier transfer. This overload attaches no data callback.
        writeCmdOfReadMassDataInQueue(1, 2, 0x20, 0, new OnOfflineMassDataListener());
    }

    public void writeCmdOfReadOfflineData(EMBleManager.IDataListener<PedometerHistoryData> dataListener) {
        // The value returned by setDataCallback is what gets queued, so the chained call passes
        // the configured listener.
        writeCmdOfReadMassDataInQueue(1, 2, 0x20, 0, new OnOfflineMassDataListener().setDataCallback(dataListener));
    }

    public void onNotifyTransparentData(byte[] value, EMBleManager.IDataListener<PedometerFlagData> dataListener) {
        PedometerFlagData pedometerFlagData = getTransparentData(value);
        // Hands the result to the caller's listener, as used for one-shot reads.
        dataListener.onDataChanged(pedometerFlagData);
    }

    public void onNotifyTransparentData(byte[] value) {
        PedometerFlagData pedometerFlagData = getTransparentData(value);
        // Hands the result to the listener registered by startTransparentNotify.
        pedoFlagNotifyListener.onDataChanged(pedometerFlagData);
    }

    public PedometerFlagData getTransparentData(byte[] value) {
        // parse the transparent data received.
        int spo2 = ByteUtil.getUInt(value[4]);
        // Fixed offsets: bytes 4, 5, 18 and 19 are single values, and 10-13 and 14-17 are
        // four-byte counts decoded by getUIntLessEndian. Bytes 0-3 and 6-9 are not read. The array
        // must hold at least 20 bytes or indexing throws.
        int runningFlag = ByteUtil.getUInt(value[5]);
        int deviceTotalStep =
            ByteUtil.getUIntLessEndian(value[10], value[11], value[12], value[13]);
        int deviceTotalSecond =
            ByteUtil.getUIntLessEndian(value[14], value[15], value[16], value[17]);

        int uv = ByteUtil.getUInt(value[18]);
        int functionFlag = ByteUtil.getUInt(value[19]);

        if (L.isDebug) {
            L.d("onNotifyTransparentData: devicePedoTodayStep=%d, devicePedoTodaySecond=%d, uv=%d, functionFlag=%d",
                deviceTotalStep,
                deviceTotalSecond,
                uv,
                functionFlag);
        }

        PedometerFlagData pedometerFlagData = new PedometerFlagData();
        pedometerFlagData.runningFlag = runningFlag;
        pedometerFlagData.functionFlag = functionFlag;
        pedometerFlagData.spo2 = spo2;
        pedometerFlagData.todayTotalSecond = deviceTotalSecond;
        pedometerFlagData.todayTotalStep = deviceTotalStep;
        pedometerFlagData.uv = uv;

        return pedometerFlagData;
    }

    public static void sendTransparentReadedBroadcast(Context context) {
        Intent readedIntent = new Intent(BROADCAST_TRANSPARENT_READED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(readedIntent);
    }

    public void onReadParameter(byte[] value, EMBleManager.IDataListener<ParamData> listener) {
        // Stores the listener, starts a fresh accumulator, and runs the read result through the
        // same page switch as a notification.
        this.paramNotifyListener = listener;
        paramData = new ParamData();
        onNotifyParameter(value);
    }

    /**
     * byte[0]:
     * bit0: unit
     * bit321: 页号
     */
    public void onNotifyParameter(byte[] value) {
        if (L.isDebug) {
            L.d("data=%s", ByteUtil.toHexString(value));
        }

        // Bit 0 of byte 0 is the unit flag. For example, byte 0 = 0x07 gives (7 >> 1) & 7 = 3, the
        // completing page, with unit flag 1.
        int pageNum = (value[0] >> 1) & 7;
        if (L.isDebug) {
            L.i("byte[0]=%s, page=%d", ByteUtil.toHexString(value[0]), pageNum);
        }

        // Page values 0-2 only fill paramData. Values 3 and 4 complete the read: the whole object
        // goes to paramNotifyListener and parameter notification is switched off. Values 5-7 are
        // ignored. If the completing page arrives first, the listener gets sections still as
        // ParamData was constructed.
        switch (pageNum) {
            case 0:
                ParamPersonalData personalData = getParameterPage1(value);
                paramData.personalData = personalData;
                break;
            case 1:
                ParamReminderData reminderData = getParameterPage2(value);
                paramData.reminderData = reminderData;
                break;
            case 2:
                ParamAlarmData alarmData = getParameterPage3(value);
                paramData.alarmData = alarmData;
                break;
            case 3:
            case 4:
                ParamSedentaryData sedentaryData = getParameterPage4(value);
                paramData.sedentaryData = sedentaryData;
                paramNotifyListener.onDataChanged(paramData);
                enableParameterNotify(false);
                break;
            default:
                break;
        }
    }

    private ParamSedentaryData getParameterPage4(byte[] value) {
        L.c();

        // Layout: byte 1 is the week byte and bytes 2-5 are the AM and PM start and end hours.
        // Byte 9 holds the alarm flags (bit 0 hrm, bit 1 bp), and bytes 10-12 hold the trigger
        // values. Bytes 6-8 are skipped, and buildParameterPage4 leaves them zero.
        int unitFlag = value[0] & 1;

        int sedentaryAlarmWeek = ByteUtil.getUInt(value[1]);
        int sedentaryAmStartHour = ByteUtil.getUInt(value[2]);
        int sedentaryAmEndHour = ByteUtil.getUInt(value[3]);
        int sedentaryPmStartHour = ByteUtil.getUInt(value[4]);
        int sedentaryPmEndHour = ByteUtil.getUInt(value[5]);

        boolean hrmAlarmOn = (value[9] & 1) > 0;
        boolean bpAlarmOn = (value[9] & 2) > 0;
        int triggerHrmAlarmValue = ByteUtil.getUInt(value[10]);
        int triggerSbpAlarmValue = ByteUtil.getUInt(value[11]);
        int triggerDbpAlarmValue = ByteUtil.getUInt(value[12]);

        ParamSedentaryData sedentaryData = new ParamSedentaryData();
        sedentaryData.unit = Unit.valueToUnit(unitFlag);
        sedentaryData.hrmBpAlarm.triggerDbpAlarmValue = triggerDbpAlarmValue;
        sedentaryData.hrmBpAlarm.triggerSbpAlarmValue = triggerSbpAlarmValue;
        sedentaryData.hrmBpAlarm.isBpAlarmOn = bpAlarmOn;
        sedentaryData.hrmBpAlarm.isHrmAlarmOn = hrmAlarmOn;
        sedentaryData.hrmBpAlarm.triggerHrmAlarmValue = triggerHrmAlarmValue;

        sedentaryData.sedentaryAlarm.endEffectiveHourAm = sedentaryAmEndHour;
        sedentaryData.sedentaryAlarm.endEffectiveHourPm = sedentaryPmEndHour;
        // The week byte splits in two: bit 7 is the on flag and bits 0-6 are the repeat days. For
        // example, 0x83 means on, repeating 0x03.
        sedentaryData.sedentaryAlarm.isAlarmOn = isAlarmOn(sedentaryAlarmWeek);
        sedentaryData.sedentaryAlarm.repeatInWeek = getRepeatInWeek(sedentaryAlarmWeek);
        sedentaryData.sedentaryAlarm.startEffectiveHourAm = sedentaryAmStartHour;
        sedentaryData.sedentaryAlarm.startEffectiveHourPm = sedentaryPmStartHour;

        return sedentaryData;
    }

    private ParamAlarmData getParameterPage3(byte[] value) {
        L.c();

        int unitFlag = value[0] & 1;

        // Three alarms sit in 4-byte slots starting at bytes 1, 5 and 9 (week, hour, minute), and
        // the fourth byte of each slot is not read. The language code is at byte 13.
        int alarmWeek1 = ByteUtil.getUInt(value[1]);
        int alarmHour1 = ByteUtil.getUInt(value[2]);
        int alarmMinute1 = ByteUtil.getUInt(value[3]);
        int alarmWeek2 = ByteUtil.getUInt(value[5]);
        int alarmHour2 = ByteUtil.getUInt(value[6]);
        int alarmMinute2 = ByteUtil.getUInt(value[7]);
        int alarmWeek3 = ByteUtil.getUInt(value[9]);
        int alarmHour3 = ByteUtil.getUInt(value[10]);
        int alarmMinute3 = ByteUtil.getUInt(value[11]);
        int languageValue = ByteUtil.getUInt(value[13]);

        ParamAlarmData paramAlarmData = new ParamAlarmData();
        paramAlarmData.unit = Unit.valueToUnit(unitFlag);
        paramAlarmData.language = Language.valueToEnum(languageValue);
        paramAlarmData.alarm1.repeatInWeek = getRepeatInWeek(alarmWeek1);
        paramAlarmData.alarm1.isAlarmOn = isAlarmOn(alarmWeek1);
        paramAlarmData.alarm1.alarmMinute = alarmMinute1;
        paramAlarmData.alarm1.alarmHour = alarmHour1;
        paramAlarmData.alarm2.repeatInWeek = getRepeatInWeek(alarmWeek2);
        paramAlarmData.alarm2.isAlarmOn = isAlarmOn(alarmWeek2);
        paramAlarmData.alarm2.alarmMinute = alarmMinute2;
        paramAlarmData.alarm2.alarmHour = alarmHour2;
        paramAlarmData.alarm3.repeatInWeek = getRepeatInWeek(alarmWeek3);
        paramAlarmData.alarm3.isAlarmOn = isAlarmOn(alarmWeek3);
        paramAlarmData.alarm3.alarmMinute = alarmMinute3;
        paramAlarmData.alarm3.alarmHour = alarmHour3;

        return paramAlarmData;
    }

    private ParamReminderData getParameterPage2(byte[] value) {
        L.c();

        int unitFlag = value[0] & 1;

        // The perimeter is a plain 16-bit value. The crank is stored in tenths, so raw 25 decodes
        // to 2.5f.
        int bikePerimeter = ByteUtil.getUIntLessEndian(value[1], value[2]);
        float bikeCrank = ByteUtil.getUIntLessEndian(value[3], value[4]) / 10f;
        if (L.isDebug) {
            L.d("from device: unit=%d, bikePerimeter=%d, bikeCrank=%.1f",
                unitFlag,
                bikePerimeter,
                bikeCrank);
        }

        int startHour = ByteUtil.getUInt(value[5]);
        int startMinute = ByteUtil.getUInt(value[6]);
        int endHour = ByteUtil.getUInt(value[7]);
        int endMinute = ByteUtil.getUInt(value[8]);

        // Same bit positions as buildParameterPage2. Byte 9 holds sms (bit 0) and call (bit 1).
        // Byte 10 holds wechat (bit 0), qq (bit 1), facebook (bit 3) and whatsapp (bit 6). Byte 11
        // holds twitter (bit 2).
        boolean smsOn = (value[9] & 1) > 0;
        boolean callOn = (value[9] & 2) > 0;
        boolean wechatOn = (value[10] & 1) > 0;
        boolean qqOn = (value[10] & 2) > 0;
        boolean facebookOn = (value[10] & 8) > 0;
        boolean whatsAppOn = (value[10] & 0x40) > 0;
        boolean twitterOn = (value[11] & 4) > 0;

        ParamReminderData reminderData = new ParamReminderData();
        reminderData.unit = Unit.valueToUnit(unitFlag);
        reminderData.bikeCrank = bikeCrank;
        reminderData.bikePerimeter = bikePerimeter;
        reminderData.startEffectiveHour = startHour;
        reminderData.startEffectiveMinute = startMinute;
        reminderData.endEffectiveHour = endHour;
        reminderData.endEffectiveMinute = endMinute;
        reminderData.isSmsOn = smsOn;
        reminderData.isCallOn = callOn;
        reminderData.isWechatOn = wechatOn;
        reminderData.isQqOn = qqOn;
        reminderData.isFacebookOn = facebookOn;
        reminderData.isWhatsAppOn = whatsAppOn;
        reminderData.isTwitterOn = twitterOn;

        return reminderData;
    }

    private ParamPersonalData getParameterPage1(byte[] value) {
        int unitFlag = value[0] & 1;

        // Layout: byte 1 is height; bytes 2-3 weight and 4-5 stride, both in tenths; byte 6 target
        // type and 7-10 target value. Then come age (11), gender (12), time zone (13-14), hrm
        // interval (15), the once target type (16) and its 3-byte value (17-19).
        int height = ByteUtil.getUInt(value[1]);
        // Integer division drops the tenth. Raw 655 gives 65, and buildParameterPage1 writes it
        // back as 650.
        int weight = ByteUtil.getUIntLessEndian(value[2], value[3]) / 10;
        int stride = ByteUtil.getUIntLessEndian(value[4], value[5]) / 10;

        int targetTypeValue = ByteUtil.getUInt(value[6]);
        int targetValue = ByteUtil.getUIntLessEndian(value[7], value[8], value[9], value[10]);
        int age = ByteUtil.getUInt(value[11]);
        int genderValue = ByteUtil.getUInt(value[12]);
        int timeZone = ByteUtil.getUIntLessEndian(value[13], value[14]);

        int hrmInterval = ByteUtil.getUInt(value[15]);

        int targetTypeOnce = ByteUtil.getUInt(value[16]);
        int targetValueOnce = ByteUtil.getUIntLessEndian(value[17], value[18], value[19]);

        if (L.isDebug) {
            L.d(" from device: pedoUnit=%d,pedoHeight=%d,pedoWeight=%d,pedoStride=%d,"
                    + "pedoTargetType=%d,pedoTargetValue=%d, age=%d, gender=%d, timezone=%d, hrmInterval=%d, targetTypeOnce=%d, targetValueOnce=%d",
                unitFlag,
                height,
                weight,
                stride,
                targetTypeValue,
                targetValue,
                age,
                genderValue,
                timeZone,
                hrmInterval,
                targetTypeOnce,
                targetValueOnce);
        }

        ParamPersonalData data = new ParamPersonalData();
        data.setUnit(Unit.valueToUnit(unitFlag));
        data.setHeight(height);
        data.setWeight(weight);
        data.setTargetType(TargetType.valueToEnum(targetTypeValue));
        data.setTargetValue(targetValue);
        data.setAge(age);
        data.setGender(Gender.valueToGender(genderValue));
        data.setTimeZone(timeZone);
        data.setHrmInterval(hrmInterval);
        data.setTargetTypeOnce(targetTypeOnce);
        data.setTargetValueOnce(targetValueOnce);

        return data;
    }

    public void saveParameterPage1ToDevice(ParamPersonalData data) {
        // Each save builds a full 20-byte page and writes it to the parameter characteristic. The
        // page the device applies is taken from the bits in byte 0 of the built array.
        byte[] dataBytes = buildParameterPage1(data);
        if (L.isDebug) {
            L.d("page1 data=%s", ByteUtil.toHexString(dataBytes));
        }

        writeParameter(dataBytes);
    }

    public void saveParameterPage2ToDevice(ParamReminderData data) {
        byte[] dataBytes = buildParameterPage2(data);
        if (L.isDebug) {
            L.d("page2 data=%s", ByteUtil.toHexString(dataBytes));
        }

        writeParameter(dataBytes);
    }

    public void saveParameterPage3ToDevice(ParamAlarmData data) {
        byte[] dataBytes = buildParameterPage3(data);
        if (L.isDebug) {
            L.d("page3 data=%s", ByteUtil.toHexString(dataBytes));
        }

        writeParameter(dataBytes);
    }

    public void saveParameterPage4ToDevice(ParamSedentaryData data) {
        byte[] dataBytes = buildParameterPage4(data);
        if (L.isDebug) {
            L.d("page4 data=%s", ByteUtil.toHexString(dataBytes));
        }

        writeParameter(dataBytes);
    }

    private void writeParameter(byte[] dataBytes) {
        // All four pages share this one characteristic, so the page bits in byte 0 are what tells
        // them apart.
        bleManager.writeCharacristic(dataBytes, NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_PARAM_UUID);
    }

    private static byte[] buildParameterPage1(ParamPersonalData data) {
        byte[] valBytes = new byte[20];
        // Byte 0 carries only the unit value, so the page bits stay 0 as long as that value fits
        // in bit 0.
        valBytes[0] = ByteUtil.getUINT8Byte(data.getUnit().getValue());
        // The (byte) cast keeps the low 8 bits, so heights above 255 wrap.
        valBytes[1] = (byte) data.getHeight();

        // Weight goes out in tenths: 65 becomes 650.
        byte[] bytes = ByteUtil.getUINT16Bytes(data.getWeight() * 10);
        valBytes[2] = bytes[0];
        valBytes[3] = bytes[1];

        // The stride is recomputed from gender and height. The (int) cast applies to the Formula
        // result before the multiply, so 72.6 becomes 72 and then 720.
        bytes = ByteUtil.getUINT16Bytes(
            (int) Formula.getStride(data.getGender(), data.getHeight()) * 10);
        valBytes[4] = bytes[0];
        valBytes[5] = bytes[1];

        valBytes[6] = (byte) data.getTargetType().getValue();
        bytes = ByteUtil.getUINT32Bytes(data.getTargetValue());
        valBytes[7] = bytes[0];
        valBytes[8] = bytes[1];
        valBytes[9] = bytes[2];
        valBytes[10] = bytes[3];

        valBytes[11] = ByteUtil.getUINT8Byte(data.getAge());
        valBytes[12] = ByteUtil.getUINT8Byte(data.getGender().getValue());

        bytes = ByteUtil.getUINT16Bytes(data.getTimeZone());
        valBytes[13] = bytes[0];
        valBytes[14] = bytes[1];

        valBytes[15] = ByteUtil.getUINT8Byte(data.getHrmInterval());

        valBytes[16] = ByteUtil.getUINT8Byte(data.getTargetTypeOnce());
        bytes = ByteUtil.getUINT24Bytes(data.getTargetValueOnce());
        valBytes[17] = bytes[0];
        valBytes[18] = bytes[1];
        valBytes[19] = bytes[2];

        if (L.isDebug) {
            L.d("pedometer parameter data=%s", ByteUtil.toHexString(valBytes));
        }

        return valBytes;
    }

    private static byte[] buildParameterPage2(ParamReminderData data) {
        byte[] valBytes = new byte[20];
        // (1 << 1) sets page value 1, and the (0 << 6) term adds no bits. With unit 1 this byte is
        // 0x03.
        valBytes[0] = ByteUtil.getUINT8Byte((0 << 6) | (1 << 1) | data.unit.getValue());
        byte[] bytes = ByteUtil.getUINT16Bytes(data.bikePerimeter);
        valBytes[1] = bytes[0];
        valBytes[2] = bytes[1];
        // (int) truncates toward zero: 2.5 becomes 25, but 2.49 becomes 24.
        bytes = ByteUtil.getUINT16Bytes((int) (data.bikeCrank * 10));
        valBytes[3] = bytes[0];
        valBytes[4] = bytes[1];
        valBytes[5] = ByteUtil.getUINT8Byte(data.startEffectiveHour);
        valBytes[6] = ByteUtil.getUINT8Byte(data.startEffectiveMinute);
        valBytes[7] = ByteUtil.getUINT8Byte(data.endEffectiveHour);
        valBytes[8] = ByteUtil.getUINT8Byte(data.endEffectiveMinute);
        // Sms and call both on gives 0x03.
        valBytes[9] =
            ByteUtil.getUINT8Byte((data.isSmsOn ? 1 : 0) | (data.isCallOn ? (1 << 1) : 0));
        // Wechat, qq, facebook and whatsapp all on gives 1 + 2 + 8 + 64 = 0x4B, the same bits
        // getParameterPage2 tests.
        valBytes[10] = ByteUtil.getUINT8Byte(
            (data.isWechatOn ? 1 : 0) | (data.isQqOn ? (1 << 1) : 0) | (data.isFacebookOn ? (1
                << 3) : 0)
                | (data.isWhatsAppOn ? (1 << 6) : 0));
        valBytes[11] = ByteUtil.getUINT8Byte(data.isTwitterOn ? (1 << 2) : 0);

        if (L.isDebug) {
            L.d("callOn=%s, smsOn=%s, wxOn=%s, qqOn=%s, fbOn=%s, whatsappOn=%s, twitterOn=%s",
                data.isCallOn,
                data.isSmsOn,
                data.isWechatOn,
                data.isQqOn,
                data.isFacebookOn,
                data.isWhatsAppOn,
                data.isTwitterOn);
        }

        return valBytes;
    }

    private static int getAlarmWeek(ParamAlarmData.Alarm alarm) {
        // Packs on/off and the repeat days into the one week byte the device stores per alarm.
        return getWeek(alarm.isAlarmOn, alarm.repeatInWeek);
    }

    private static int getSedentaryAlarmWeek(ParamSedentaryData data) {
        return getWeek(data.sedentaryAlarm.isAlarmOn, data.sedentaryAlarm.repeatInWeek);
    }

    private static byte[] buildParameterPage3(ParamAlarmData data) {
        byte[] valBytes = new byte[20];
        // (1 << 2) sets page value 2; with unit 1 this byte is 0x05.
        valBytes[0] = ByteUtil.getUINT8Byte((1 << 2) | data.unit.getValue());

        valBytes[1] = ByteUtil.getUINT8Byte(getAlarmWeek(data.alarm1));
        valBytes[2] = ByteUtil.getUINT8Byte(data.alarm1.alarmHour);
        valBytes[3] = ByteUtil.getUINT8Byte(data.alarm1.alarmMinute);

        // Bytes 4, 8 and 12 are never set, so they stay 0 from array creation.
        valBytes[5] = ByteUtil.getUINT8Byte(getAlarmWeek(data.alarm2));
        valBytes[6] = ByteUtil.getUINT8Byte(data.alarm2.alarmHour);
        valBytes[7] = ByteUtil.getUINT8Byte(data.alarm2.alarmMinute);

        valBytes[9] = ByteUtil.getUINT8Byte(getAlarmWeek(data.alarm3));
        valBytes[10] = ByteUtil.getUINT8Byte(data.alarm3.alarmHour);
        valBytes[11] = ByteUtil.getUINT8Byte(data.alarm3.alarmMinute);

        valBytes[13] = ByteUtil.getUINT8Byte(data.language.getValue());

        return valBytes;
    }

    private static byte[] buildParameterPage4(ParamSedentaryData data) {
        byte[] valBytes = new byte[20];
        // 0x06 sets page value 3, the page onNotifyParameter treats as the end of a read.
        valBytes[0] = ByteUtil.getUINT8Byte(((1 << 2) | (1 << 1)) | data.unit.getValue());

        valBytes[1] = ByteUtil.getUINT8Byte(getSedentaryAlarmWeek(data));
        valBytes[2] = ByteUtil.getUINT8Byte(data.sedentaryAlarm.startEffectiveHourAm);
        valBytes[3] = ByteUtil.getUINT8Byte(data.sedentaryAlarm.endEffectiveHourAm);
        valBytes[4] = ByteUtil.getUINT8Byte(data.sedentaryAlarm.startEffectiveHourPm);
        valBytes[5] = ByteUtil.getUINT8Byte(data.sedentaryAlarm.endEffectiveHourPm);

        // Bit 0 is the hrm alarm and bit 1 the bp alarm; both on gives 0x03, the bits
        // getParameterPage4 reads from byte 9.
        int flag = (data.hrmBpAlarm.isHrmAlarmOn ? 1 : 0) | (data.hrmBpAlarm.isBpAlarmOn ? (1
            << 1) : 0);

        if (L.isDebug) {
            L.d("isHrmAlarmOn=%s, isBpAlarmOn=%s",
                data.hrmBpAlarm.isHrmAlarmOn,
                data.hrmBpAlarm.isBpAlarmOn);
        }

        valBytes[9] = ByteUtil.getUINT8Byte(flag);

        valBytes[10] = ByteUtil.getUINT8Byte(data.hrmBpAlarm.triggerHrmAlarmValue);
        valBytes[11] = ByteUtil.getUINT8Byte(data.hrmBpAlarm.triggerSbpAlarmValue);
        valBytes[12] = ByteUtil.getUINT8Byte(data.hrmBpAlarm.triggerDbpAlarmValue);

        return valBytes;
    }

    public static void sendConnectStateChangedBroadcast(Context context, boolean isCnntd) {
        Intent intent = new Intent(BROADCAST_CONNECT_STATE);
        intent.putExtra(EXTRA_IS_CONNECTED, isCnntd);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBondStateChangedBroadcast(Context context, boolean isBonded) {
        Intent intent = new Intent(BROADCAST_BOND_STATE);
        intent.putExtra(EXTRA_IS_BONDED, isBonded);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendMassDataFinishBroadcast(Context context) {
        Intent intent = new Intent(BROADCAST_MASS_DATA_FINISH);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void writeCmdOfDfu() {
        writeCmd(2, 2, 1, 0x17);
    }

    private void writeCmdOfChangeName(int nameTable, byte[] nameData) {
        // Only name tables 4 and 5 are accepted. Anything else returns without writing, and the
        // error is logged only when debug logging is on.
        if (nameTable != 4 && nameTable != 5) {
            if (L.isDebug) {
                Log.e(TAG, "writeCmdOfChangeName: cmdType invalid !");
            }
            return;
        }
        // command is 20 bytes: type, length, then up to 18 name bytes
        if (nameData == null || nameData.length > 18) {
            if (L.isDebug) {
                Log.e(TAG, "writeCmdOfChangeName: nameData invalid !");
            }
            return;
        }

        // For a 3-byte name: cmd[0] is the table, cmd[1] = 3, cmd[2..4] hold the name and
        // cmd[5..19] are zero. A null or over-long name never reaches this point.
        byte[] cmd = new byte[20];
        cmd[0] = (byte) nameTable;
        cmd[1] = (byte) nameData.length;
        for (int i = 2; i < 20; i++) {
            int index = i - 2;
            if (index < nameData.length) {
                cmd[i] = nameData[index];
            } else {
                cmd[i] = 0;
            }
        }
        if (L.isDebug) {
            Log.d(TAG, "writeCmdOfChangeName: cmd=" + ByteUtil.toHexString(cmd));
        }

        writeCmd(cmd);
    }

    public BluetoothDevice getConnectedDevice() {
        return bleManager.getConnectedDevice();
    }

    public void writeCmdOfEnterCamera() {
        writeCmd(1, 2, 0x30);
    }

    public void writeCmdOfExitCamera() {
        writeCmd(1, 2, 0x31);
    }

    public void writeCmdOfWeather(WeatherData weatherData) {
        // Each field is cast to one byte, keeping its low 8 bits, so a pm25 of 150 is sent as
        // 0x96.
        writeCmd(6, 3, new byte[] {
            (byte) weatherData.type.getValue(), (byte) weatherData.temperature,
            (byte) weatherData.pm25
        });
    }

    public void writeCmdOfFindDevice() {
        // Writes alert level 2 to the alert-level characteristic; writeCmdOfSilentDevice writes 0
        // to the same one.
        bleManager.writeCharacristic(
            1,
            new byte[] {
                2
            },
            StandardBleUUID.IA_SERVICE_UUID,
            StandardBleUUID.IA_CHAR_ALERT_LEVEL_UUID);
    }

    public void writeCmdOfSilentDevice() {
        bleManager.writeCharacristic(
            1,
            new byte[] {
                0
            },
            StandardBleUUID.IA_SERVICE_UUID,
            StandardBleUUID.IA_CHAR_ALERT_LEVEL_UUID);
    }

    private boolean isAlarmOn(int value) {
        // Bit 7 of a week byte is the on flag.
        return (value & 0x80) > 0;
    }

    private static int getWeek(boolean isAlarmOn, int alarmWeek) {
        // getWeek(true, 0x03) is 0x83 and getWeek(false, 0x03) is 0x03. For repeat values within
        // bits 0-6, it undoes isAlarmOn plus getRepeatInWeek.
        return (isAlarmOn ? 0x80 : 0) | alarmWeek;
    }

    private int getRepeatInWeek(int alarmWeek) {
        // Masks off bit 7, leaving the seven repeat-day bits.
        return alarmWeek & 0x7f;
    }
}
