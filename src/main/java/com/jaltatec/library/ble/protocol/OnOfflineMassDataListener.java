/*
 * Turns a complete batch of offline packets into one PedometerHistoryData and hands it to the data
 * callback. Once every packet has arrived, allPacketsReceived calls saveOfflineData.
 * saveOfflineData splits the packets into records with the inherited getAllRecordFromPackets and
 * decodes each record in saveOneRecord. saveOneRecord appends to the two list fields that
 * saveOfflineData has just created, so it must only run inside that call. A four-byte tag at bytes
 * 60-63 marks each record as sleep or pedometer, and records with neither tag are dropped.
 */
package com.jaltatec.library.ble.protocol;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.jaltatec.library.utils.ByteUtil;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.zhy.L;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OnOfflineMassDataListener extends OnPedometerMassDataListener {


    /**
     * Both tags are compared with the little-endian value of record bytes 60-63; a record that
     * matches neither produces no output.
     */
    private static final int MAGIC_SLEEP = 0x45678901;  //1164413185(十进制)
    private static final int MAGIC_PEDOMETER = 0x34567890; //878082192(十进制)

    /**
     * Shared by saveOfflineData and saveOneRecord and replaced with fresh lists at the start of
     * each batch, so results from an earlier batch are not carried into a later one.
     */
    private List<PedometerHistoryData.PedometerData> pedometerDataList;
    private List<PedometerHistoryData.SleepData> sleepDataList;


    @Override
    protected void allPacketsReceived(SparseArray<byte[]> dataPackets) {
        if (L.isDebug) L.i("offline data all packets received.");
        saveOfflineData(dataPackets);
    }

    private void saveOfflineData(SparseArray<byte[]> dataPackets) {
        // With no callback the batch is not decoded at all, and the list fields keep their
        // previous contents.
        if (getDataCallback() == null) {
            return;
        }
        pedometerDataList = new ArrayList<>();
        sleepDataList = new ArrayList<>();

        // Packet 0 is skipped, and each group of four following packets becomes one record.
        ArrayList<Byte[]> saveRecord = getAllRecordFromPackets(dataPackets);
        for (Byte[] bytes : saveRecord) {
            saveOneRecord(bytes);

        }

        PedometerHistoryData historyData = new PedometerHistoryData();
        historyData.pedometerDataList = pedometerDataList;
        historyData.sleepDataList = sleepDataList;
        // One callback per batch, even when both lists end up empty.
        getDataCallback().onDataChanged(historyData);

    }

    private void saveOneRecord(Byte[] recordBytes) {

        // Record layout: bytes 0-3 hold the start time, 4-7 the end time, 8-11 a value, 12-59 the
        // hourly counts and 60-63 the tag, so a record needs at least 64 bytes.
        int timestamp = ByteUtil.getUIntLessEndian(recordBytes[0], recordBytes[1], recordBytes[2], recordBytes[3]);
        int endTimestamp = ByteUtil.getUIntLessEndian(recordBytes[4], recordBytes[5], recordBytes[6], recordBytes[7]);
        int val = ByteUtil.getUIntLessEndian(recordBytes[8], recordBytes[9], recordBytes[10], recordBytes[11]);
        // param1 and param2 are the low and high halves of the same bytes as val; sleep records
        // use the halves and pedometer records use the whole value.
        int param1 = ByteUtil.getUIntLessEndian(recordBytes[8], recordBytes[9]);
        int param2 = ByteUtil.getUIntLessEndian(recordBytes[10], recordBytes[11]);

        // Halves above 1440 are zeroed, so such a value is neither stored nor subtracted from the
        // deep-sleep total below.
        if (param1 > 1440) {
            param1 = 0;
    	}
        if (param2 > 1440) {
            param2 = 0;
        }
        // Sleep records store these same 24 hourly slots as rollover counts rather than steps.
        SparseIntArray hourStepDict = getHourStepMap(recordBytes);
        int magic = ByteUtil.getUIntLessEndian(recordBytes[60], recordBytes[61], recordBytes[62], recordBytes[63]);
        boolean isSleepData = (magic == MAGIC_SLEEP);
        boolean isPedoData = (magic == MAGIC_PEDOMETER);

        // 946684800: seconds between 1970-01-01 and 2000-01-01
        if (L.isDebug) {
            Date dataDate = DateUtil.getDateFromSecondOverY2k(timestamp - 946684800);

            L.e("get offline data: magic=%s, isSleepData=%s, isPedoData=%s, date=%s",
                    ByteUtil.toHexString(magic), isSleepData, isPedoData, DateUtil.formatDateTimeString(dataDate));
        }

        if (isSleepData) {
            // keep sleep data only if an end time exists
            if (endTimestamp > 0) {
                int startOverY2k = timestamp - 946684800;
                int endOverY2k = endTimestamp - 946684800;

                PedometerHistoryData.SleepData sleepData = new PedometerHistoryData.SleepData();
                sleepData.awakeMinute = param1;
                // Deep sleep is what the awake and light minutes leave of the whole span: a span
                // of 28800 s is 480 min, and with 30 awake and 200 light, deep is 250.
                sleepData.deepSleepMinute = (endOverY2k - startOverY2k) / 60 - param1 - param2;
                sleepData.endSleepTime = DateUtil.getDateFromSecondOverY2k(endOverY2k);
                sleepData.hourRolloverMap = hourStepDict;
                sleepData.lightSleepMinute = param2;
                sleepData.startSleepTime = DateUtil.getDateFromSecondOverY2k(startOverY2k);
                sleepDataList.add(sleepData);
            }
        } else if (isPedoData) {
            // keep pedometer data only if steps exist
            if (val > 0) {
                Date dataDate = DateUtil.getDateFromSecondOverY2k(timestamp - 946684800);

                PedometerHistoryData.PedometerData pedometerData = new PedometerHistoryData.PedometerData();
                pedometerData.date = dataDate;
                pedometerData.hourStepMap = hourStepDict;
                // Holds the raw value of bytes 4-7, without the Y2K offset that is applied to the
                // start time.
                pedometerData.totalSecond = endTimestamp;
                pedometerData.totalStep = val;
                pedometerDataList.add(pedometerData);
            }
        }
    }

}
