/*
 * Shared base for listeners that receive a multi-packet transfer from the band. It groups packets
 * four at a time into records and decodes the 24 hourly step counts inside a record. Subclasses
 * decide what to do with the records once allPacketsReceived fires.
 */
package com.jaltatec.blesports.pedometer;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.library.ble.operation.BleSportsOperation;
import com.jaltatec.library.utils.ByteUtil;

import java.util.ArrayList;

abstract public class OnPedometerMassDataListener
        extends
            BleSportsOperation.OnSportsMassDataListener {

    /**
     * Starts at packet index 1 and advances by four, so a packet set of size 9 yields two records,
     * beginning at 1 and at 5.
     */
    protected ArrayList<Byte[]> getAllRecordFromPackets(SparseArray<byte[]> allPackets) {
        ArrayList<Byte[]> records = new ArrayList<Byte[]>();
        for (int i = 1; i < allPackets.size(); i += 4) {
            Byte[] ex = getOneRecordFromPackets(allPackets, i);
            records.add(ex);
        }
        return records;
    }

    /**
     * Passes convert2ByteArray the range i to i + 3, matching the four-packet step of the caller's
     * loop.
     */
    protected Byte[] getOneRecordFromPackets(SparseArray<byte[]> allPackets,
            int i) {
        return convert2ByteArray(allPackets, i, i + 4 - 1);
    }

    /**
     * Only the first record is decoded and broadcast; if there are no records, nothing is sent.
     */
    protected void getHourStepDictFromPackets(SparseArray<byte[]> allPackets) {
        ArrayList<Byte[]> records = getAllRecordFromPackets(allPackets);
        if (records.size() > 0) {
            Byte[] record = records.get(0);
            SparseIntArray hourStepMap = getHourStepMap(record);
            BlePedoOperation.sendHourStepBroadcast(
                    BleSportsApplication.getInstance(), hourStepMap);
        }
    }

    /**
     * Reads 24 two-byte values starting at offset 12, so hour 0 comes from bytes 12 and 13 and
     * hour 23 from bytes 58 and 59. Hours with zero steps get no key, so the map can hold fewer
     * than 24 entries.
     */
    protected SparseIntArray getHourStepMap(Byte[] oneRecord) {
        SparseIntArray map = new SparseIntArray();
        int startIndex = 12;
        for (int i = 0; i < 24; ++i) {
            int step = ByteUtil.getUIntLessEndian(oneRecord[startIndex],
                    oneRecord[startIndex + 1]);
            if (step > 0) {
                map.put(i, step);
            }
            startIndex += 2;
        }
        return map;
    }

}
