/*
 * Drives a heart-rate and blood-pressure band over BLE through BleSportsOperation and republishes
 * its readings as local broadcasts. onNotifyBpm and onNotifyBp decode notification bytes into BPM,
 * systolic and diastolic values and pass them to sendBpmBroadcast, which posts
 * BROADCAST_BPM_CHANGED with the EXTRA_* keys. The write methods turn commands into writeCmd calls
 * or queued mass-data reads, and the enable methods switch notify or indicate on and off for the
 * HRM and BP characteristics. The most recently constructed object is kept in a static field for
 * getInstance until destroy clears it.
 */
package com.jaltatec.blesports.hrm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jaltatec.library.ble.BleGoogleManager;
import com.jaltatec.library.ble.StandardBleUUID;
import com.jaltatec.library.ble.operation.BleSportsOperation;
import com.jaltatec.library.utils.ByteUtil;
import com.jaltatec.library.utils.zhy.L;

public class BleHrmOperation extends BleSportsOperation {

    public static final int CMD_HRM_START_AND_RECORD = 1;   // 开始，并且记录起来。
    public static final int CMD_HRM_START_NO_RECORD = 2;    // 开始，但是不记录起来。
    public static final int CMD_HRM_STOP = 3;
    public static final int CMD_HRM_CLEAR_HISTORY = 4;

    public static final String BROADCAST_BPM_CHANGED = "com.jaltatec.blesports.BROADCAST_BPM_CHANGED";
    private static final String TAG = "BleHrmOperation ";
    public static final String EXTRA_BPM = "com.jaltatec.blesports.EXTRA_BPM";
    public static final String EXTRA_SBP = "com.jaltatec.blesports.EXTRA_SBP";
    public static final String EXTRA_DBP = "com.jaltatec.blesports.EXTRA_DBP";

    /**
     * Each constructor call sets it, so a second construction replaces the first.
     */
    private static BleHrmOperation instance;

    public BleHrmOperation(Context context, BleGoogleManager manager) {
        super(context, manager);
        instance = this;
    }

    public void destroy() {
        instance = null;
    }

    /**
     * Throws rather than returning null when nothing has been constructed yet or destroy has run.
     */
    public static BleHrmOperation getInstance() {
        if (instance == null) {
            throw new RuntimeException("Misuse, initialize first.");
        }

        return instance;
    }

    private static void sendBpmBroadcast(Context context, int bpm) {
        sendBpmBroadcast(context, bpm, 0, 0);
    }

    /**
     * A zero sbp or dbp is left out of the intent, so receivers find no extra rather than 0; the
     * single-value overload therefore sends only EXTRA_BPM.
     */
    private static void sendBpmBroadcast(Context context, int bpm, int sbp, int dbp) {
        Intent intent = new Intent(BROADCAST_BPM_CHANGED);
        intent.putExtra(EXTRA_BPM, bpm);
        if (sbp != 0) {
            intent.putExtra(EXTRA_SBP, sbp);
        }
        if (dbp != 0) {
            intent.putExtra(EXTRA_DBP, dbp);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * value holds the flags and a one- or two-byte rate.
     */
    public void onNotifyBpm(byte[] value) {
        // 1st byte is flags
        int format = (value[0] & 0x01);
        if (L.isDebug) {
            L.d("format=" + format);
        }
        int bpm;
        // Bit 0 of the flags follows the Bluetooth heart rate measurement layout: 0 means one
        // unsigned byte, so flags 0x00 with value[1] = 0x48 gives 72; 1 means a two-byte
        // little-endian rate in value[1] and value[2].
        if (format == 0) {
            bpm = ByteUtil.getUInt(value[1]);
        } else {
            bpm = ByteUtil.getUIntLessEndian(value[1], value[2]);
        }

        sendBpmBroadcast(mContext, bpm);
    }

    /**
     * Maps the public constants to device codes, which differ for the two start commands:
     * start-and-record sends 2 and start-no-record sends 1. minute is passed only with the start
     * commands, and any other command value sends code 0 with argument 0.
     */
    public void writeHrmCmd(int command, int minute) {
        int cmd = 0;
        int arg1 = 0;
        switch (command) {
        case CMD_HRM_START_AND_RECORD:
            cmd = 2;
            arg1 = minute;
            break;

        case CMD_HRM_START_NO_RECORD:
            cmd = 1;
            arg1 = minute;
            break;

        case CMD_HRM_STOP:
            cmd = 3;
            break;

        case CMD_HRM_CLEAR_HISTORY:
            cmd = 4;
            break;
        }

        writeCmd(1, 2, cmd, arg1);
    }

    /**
     * Sends the same code as CMD_HRM_START_NO_RECORD, but without a minute argument.
     */
    public void writeCmdOfStartHrm() {
        writeCmd(1, 2, 1);
    }

    /**
     * Same code as CMD_HRM_STOP.
     */
    public void writeCmdOfStopHrm() {
        writeCmd(1, 2, 3);
    }

    public void enableHeartRateNotify(boolean enable) {
        bleManager.enableNotify(enable, StandardBleUUID.HRM_SERVICE_UUID, StandardBleUUID.HRM_CHAR_MEASURE_UUID);
    }

    /**
     * The two history reads differ only in their code, 0x21 here and 0x22 below, and in the
     * listener that parses the reply.
     */
    public void writeCmdOfReadDynamicHrmHistory() {
        writeCmdOfReadMassDataInQueue(1, 2, 0x21, 0, new OnDynamicHrmMassDataListener());
    }

    public void writeCmdOfReadHrmIntervalHistory() {
        writeCmdOfReadMassDataInQueue(1, 2, 0x22, 0, new OnHrmIntervalMassDataListener());
    }

    public void enableBloodPressureNotify(boolean enable) {
        bleManager.enableNotify(enable, StandardBleUUID.BP_SERVICE_UUID, StandardBleUUID.BP_CHAR_MEASURE_UUID);
    }

    public void enableBloodPressureIndicate(boolean enable) {
        bleManager.enableIndicate(enable, StandardBleUUID.BP_SERVICE_UUID, StandardBleUUID.BP_CHAR_MEASURE_UUID);
    }

    /**
     * Reads fixed offsets through ByteUtil.getUIntLessEndian: systolic from bytes 1-2, diastolic
     * from 3-4 and pulse from 7-8, so value must hold at least 9 bytes.
     */
    public void onNotifyBp(byte[] value) {
        // unit and bpmFlag are only logged; the offsets below are read whatever these flags hold.
        int unit = value[0] & 0x01;
        int bpmFlag = value[0] & 0x04;

        int sbp = ByteUtil.getUIntLessEndian(value[1], value[2]);
        int dbp = ByteUtil.getUIntLessEndian(value[3], value[4]);
        int bpm = ByteUtil.getUIntLessEndian(value[7], value[8]);

        if (L.isDebug) {
            L.d("unitFlag=%d, bpmFlag=%d, sbp=%d, dbp=%d, bpm=%d", unit, bpmFlag, sbp, dbp, bpm);
        }

        sendBpmBroadcast(mContext, bpm, sbp, dbp);
    }

}
