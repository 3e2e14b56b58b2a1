/*
 * Drives the heart-rate and blood-pressure features of a BLE device. Heart-rate notifications are
 * decoded into a local broadcast, and blood-pressure indications are decoded into a listener
 * callback. Control commands and history reads go out through the inherited writeCmd helpers. The
 * last constructed object sits in a static field; getInstance throws before any constructor has
 * run and again after destroy. Blood-pressure readings reach a caller only between
 * startBloodPressureIndicate (or writeCmdOfStartHrm) and the matching stop call, because
 * onNotifyBp drops data while the listener field is null.
 */
package com.jaltatec.library.ble.protocol;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jaltatec.library.ble.BleGoogleManager;
import com.jaltatec.library.ble.StandardBleUUID;
import com.jaltatec.library.ble.operation.BleSportsOperation;
import com.jaltatec.library.utils.ByteUtil;
import com.jaltatec.library.utils.zhy.L;

public class BleHrmOperation extends BleSportsOperation {

    /**
     * Receivers register for this action to get each decoded heart rate; broadcasts from
     * onNotifyBpm carry only EXTRA_BPM, because it passes zero for both pressures.
     */
    public final static String BROADCAST_BPM_CHANGED = "com.jaltatec.blesports.BROADCAST_BPM_CHANGED";
    public final static String EXTRA_BPM = "com.jaltatec.blesports.EXTRA_BPM"; //unit:bpm, beats per minute.
    public final static String EXTRA_SBP = "com.jaltatec.blesports.EXTRA_SBP";
    public final static String EXTRA_DBP = "com.jaltatec.blesports.EXTRA_DBP";

    private static final String TAG = "BleHrmOperation ";


    /**
     * Holds the most recently constructed object, so a second construction silently replaces the
     * first for getInstance.
     */
    private static BleHrmOperation instance;
    /**
     * Set by startBloodPressureIndicate, cleared by stopBloodPressureIndicate and read by
     * onNotifyBp.
     */
    private EMBleManager.IDataListener<HrmBpData> hrmBpIndicateListener;

    public BleHrmOperation(Context ctx, BleGoogleManager bleManager) {
        super(ctx, bleManager);
        instance = this;
    }

    public void destroy() {
        instance = null;
    }

    public static BleHrmOperation getInstance() {
        if (instance == null) {
            throw new RuntimeException("Misuse, initialize first.");
        }
        return instance;
    }

    // --------------------------------

    private static void sendBpmBroadcast(Context ctx, int value) {
        sendBpmBroadcast(ctx, value, 0, 0);
    }

    /**
     * A zero sbp or dbp counts as absent and its extra is left out, so receivers need a default
     * value when reading those keys.
     */
    private static void sendBpmBroadcast(Context ctx, int value, int sbp, int dbp) {
        Intent intent = new Intent(BROADCAST_BPM_CHANGED);
        intent.putExtra(EXTRA_BPM, value);
        if (sbp != 0) {
            intent.putExtra(EXTRA_SBP, sbp);
        }
        if (dbp != 0) {
            intent.putExtra(EXTRA_DBP, dbp);
        }
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    public void onNotifyBpm(byte[] data) {
        // Bit 0 of the flags byte selects the value width: one byte after the flags, or two.
        int bpmUnit = (data[0] & 0x01);//0: one byte value, 1: two byte value
        if (L.isDebug) {
            L.d("format=" + bpmUnit);
        }
        int value;
        // With flags 0x00 only data[1] is read; with flags 0x01, data[1] and data[2] are combined,
        // so that packet must hold at least three bytes.
        if (bpmUnit == 0) {
            value = ByteUtil.getUInt(data[1]);
        } else {
            value = ByteUtil.getUIntLessEndian(data[1], data[2]);
        }
        sendBpmBroadcast(mContext, value);
    }

    // ----- hrm cmd -----
    public final static int CMD_HRM_START_AND_RECORD = 0x01;
    public final static int CMD_HRM_START_NO_RECORD = 0x02;
    public final static int CMD_HRM_STOP = 0x03;
    public final static int CMD_HRM_CLEAR_HISTORY = 0x04;

    /**
     * Maps the public CMD_HRM_* codes to the byte sent to the device. Start-and-record sends 0x02
     * and start-without-record sends 0x01, the reverse of the constants' own values; stop and
     * clear send 0x03 and 0x04. Only the two start codes use param. An unknown cmd still writes,
     * with cmd2 and cmd3 both 0.
     */
    public void writeHrmCmd(int cmd, int param) {
        int cmd2 = 0;
        int cmd3 = 0;

        switch (cmd) {
            case CMD_HRM_START_AND_RECORD:
                cmd2 = 0x02;
                cmd3 = param;
                break;
            case CMD_HRM_START_NO_RECORD:
                cmd2 = 0x01;
                cmd3 = param;
                break;
            case CMD_HRM_STOP:
                cmd2 = 0x03;
                break;
            case CMD_HRM_CLEAR_HISTORY:
                cmd2 = 0x04;
                break;
        }
        writeCmd(1, 2, cmd2, cmd3);
    }


    // -----------------------------------------------------
    public void writeCmdOfStartHrm(EMBleManager.IDataListener<HrmBpData> listener) {
        // The listener is stored and indications are enabled before the start command goes out, so
        // early readings are not dropped by onNotifyBp.
        startBloodPressureIndicate(listener);
        writeCmd(1, 2, 1);
    }

    public void writeCmdOfStopHrm() {
        // The stop command is written first, then indications are disabled and the listener is
        // cleared; readings that arrive afterwards are discarded.
        writeCmd(1, 2, 3);
        stopBloodPressureIndicate();
    }

    public void enableHeartRateNotify(boolean enable) {
        bleManager.enableNotify(enable, StandardBleUUID.HRM_SERVICE_UUID, StandardBleUUID.HRM_CHAR_MEASURE_UUID);
    }

    // ---------------------------------------------------------------------------

    public void writeCmdOfReadHrmIntervalHistory() {
        // Queues a mass-data read of the interval history; this overload attaches no caller
        // callback to OnHrmIntervalMassDataListener.
        writeCmdOfReadMassDataInQueue(1, 2, 34,
                0, new OnHrmIntervalMassDataListener());
    }

    public void writeCmdOfReadHrmIntervalHistory(EMBleManager.IDataListener<TimerHrmBpHistoryData> listener) {
        writeCmdOfReadMassDataInQueue(1, 2, 34,
                0, new OnHrmIntervalMassDataListener().setDataCallback(listener));
    }

    // Blood Pressure
    public void enableBloodPressureIndicate(boolean enable) {
        bleManager.enableIndicate(enable, StandardBleUUID.BP_SERVICE_UUID, StandardBleUUID.BP_CHAR_MEASURE_UUID);
    }

    public void startBloodPressureIndicate(EMBleManager.IDataListener<HrmBpData> listener) {
        hrmBpIndicateListener = listener;
        enableBloodPressureIndicate(true);
    }

    public void stopBloodPressureIndicate() {
        enableBloodPressureIndicate(false);
        hrmBpIndicateListener = null;
    }

    /**
     * Uses fixed offsets: systolic in bytes 1-2, diastolic in 3-4 and heart rate in 7-8, so data
     * needs at least nine bytes and bytes 5-6 are skipped. The unit and heart-rate flags are only
     * logged, and the values pass on unchanged whatever they say. Unlike onNotifyBpm, nothing is
     * broadcast here.
     */
    public void onNotifyBp(byte[] data) {
        int unit = data[0] & 0x01;
        int bpmFlag = data[0] & 0x04;
        int sbp = ByteUtil.getUIntLessEndian(data[1], data[2]);
        int dbp = ByteUtil.getUIntLessEndian(data[3], data[4]);
        int bpm = ByteUtil.getUIntLessEndian(data[7], data[8]);
        if (L.isDebug) {
            L.d("unitFlag=%d, bpmFlag=%d, sbp=%d, dbp=%d, bpm=%d", unit, bpmFlag, sbp, dbp, bpm);
        }
        if (hrmBpIndicateListener != null) {
            HrmBpData data2 = new HrmBpData();
            data2.dbp = dbp;
            data2.hrm = bpm;
            data2.sbp = sbp;
            hrmBpIndicateListener.onDataChanged(data2);
        }
    }
}
