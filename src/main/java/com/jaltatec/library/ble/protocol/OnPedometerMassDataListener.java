/*
 * Shared record helpers for mass-data listeners. They cut a packet batch into groups of four
 * packets and read the hourly counts out of a record. getHourStepDictFromPackets uses these
 * helpers to send only the first record's hourly map to the callback as HourStepData.
 */
package com.jaltatec.library.ble.protocol;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.jaltatec.library.ble.operation.BleSportsOperation;
import com.jaltatec.library.utils.ByteUtil;

import java.util.ArrayList;

public abstract class OnPedometerMassDataListener extends BleSportsOperation.OnSportsMassDataListener {


    // Each record spans four packets, starting at packet index 1.
    protected ArrayList<Byte[]> getAllRecordFromPackets(SparseArray<byte[]> dataPackets) {
        ArrayList<Byte[]> result = new ArrayList<>();
        // Starting at 1 keeps packet 0 out of every record; with 9 packets the loop yields records
        // from packets 1-4 and 5-8.
        for (int index = 1; index < dataPackets.size(); index += 4) {
            result.add(getOneRecordFromPackets(dataPackets,index));
        }
        return result;
    }

    protected Byte[] getOneRecordFromPackets(SparseArray<byte[]> dataPackets, int index) {
        // The range is inclusive, so index 5 covers packets 5 through 8.
        return convert2ByteArray(dataPackets,index,index + 4 - 1);
    }



    protected void getHourStepDictFromPackets(SparseArray<byte[]> dataPackets) {
        ArrayList<Byte[]> saveRecord = getAllRecordFromPackets(dataPackets);
        // An empty batch sends nothing to the callback.
        if (saveRecord.size() > 0) {
            HourStepData result = new HourStepData();
            result.hourStepMap = getHourStepMap(saveRecord.get(0));
            getDataCallback().onDataChanged(result);
        }
    }

    // 24 two-byte hourly values starting at byte 12 of the record
    protected SparseIntArray getHourStepMap(Byte[] mRecord) {
        SparseIntArray hourStepDict = new SparseIntArray();

        // Hour h reads bytes 12+2h and 13+2h little-endian, so hour 23 ends at byte 59; hours with
        // zero are left out of the map.
        for (int i = 12, hour = 0; hour < 24; i += 2, hour++) {
            int steps = ByteUtil.getUIntLessEndian(mRecord[i], mRecord[i + 1]);
            if (steps > 0) {
                hourStepDict.put(hour, steps);
            }
        }
        return hourStepDict;
    }
}
