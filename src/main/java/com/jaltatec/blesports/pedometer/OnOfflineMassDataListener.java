/*
 * Turns a completed offline transfer into database rows, one record at a time. Each record is cut
 * from the packet set by the base class. Bytes 60 to 63 hold a marker that decides whether the
 * record goes to the sleep tables, to the pedometer tables, or is dropped. Start and end times are
 * read from bytes 0 to 7, and the totals from bytes 8 to 11. The 24 hourly values from bytes 12 to
 * 59 become the detail rows for that day.
 */
package com.jaltatec.blesports.pedometer;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.jaltatec.blesports.sleep.SleepBiz;
import com.jaltatec.blesports.sleep.SleepDetailBiz;
import com.jaltatec.library.utils.ByteUtil;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.zhy.L;

import java.util.ArrayList;
import java.util.Date;

public class OnOfflineMassDataListener extends OnPedometerMassDataListener {

    /**
     * Compared with bytes 60 to 63 of each record to choose sleep handling; a record matching
     * neither constant is not saved.
     */
    private static final int MAGIC_SLEEP = 1164413185;
    private static final int MAGIC_PEDOMETER = 878082192;

    @Override
    protected void allPacketsReceived(SparseArray<byte[]> allPackets) {
        if (L.isDebug)
            L.i("offline data all packets received.");
        saveOfflineData(allPackets);
    }

    private void saveOfflineData(SparseArray<byte[]> allPackets) {
        ArrayList<Byte[]> bigArray = getAllRecordFromPackets(allPackets);
        for (Byte[] small : bigArray) {
            saveOneRecord(small);
        }
    }

    /**
     * Record layout read here: start time at bytes 0 to 3, end time at 4 to 7, and a step total at
     * 8 to 11. The same bytes 8 to 11 are also read as two two-byte values, down (8 to 9) and up
     * (10 to 11), and the base class reads the hourly values from 12 to 59.
     */
    private void saveOneRecord(Byte[] small) {
        int startTime = ByteUtil.getUIntLessEndian(small[0], small[1], small[2],
                small[3]);
        int endTime = ByteUtil.getUIntLessEndian(small[4], small[5], small[6],
                small[7]);
        int step = ByteUtil.getUIntLessEndian(small[8], small[9], small[10],
                small[11]);
        int down = ByteUtil.getUIntLessEndian(small[8], small[9]);
        int up = ByteUtil.getUIntLessEndian(small[10], small[11]);
        // Any down or up value above 1440 is replaced by 0 before it is stored, for example 1500
        // becomes 0.
        if (down > 1440) {
            down = 0;
        }
        if (up > 1440) {
            up = 0;
        }
        SparseIntArray hourStep = getHourStepMap(small);

        int magic = ByteUtil.getUIntLessEndian(small[60], small[61], small[62],
                small[63]);
        boolean isSleepData = magic == MAGIC_SLEEP;
        boolean isPedoData = magic == MAGIC_PEDOMETER;
        // 946684800: seconds from 1970-01-01 to 2000-01-01
        if (L.isDebug) {
            Date dateTime = DateUtil
                    .getDateFromSecondOverY2k(startTime - 946684800);
            L.e("get offline data: magic=%s, isSleepData=%s, isPedoData=%s, date=%s",
                    ByteUtil.toHexString(magic), isSleepData, isPedoData,
                    DateUtil.formatDateTimeString(dateTime));
        }
        if (isSleepData) {
            // Sleep records with an end time of 0 are skipped. Otherwise the start and end are
            // shifted by the same offset before both saves.
            if (endTime > 0) {
                int convertDate = startTime - 946684800;
                SleepBiz.getInstance().saveSleepData(convertDate,
                        endTime - 946684800, down, up);
                SleepDetailBiz.getInstance().saveSleepDetail(convertDate,
                        hourStep);
            }
        } else if (isPedoData) {
            // Pedometer records with zero steps are skipped. The end-time field is passed to
            // saveSportsData unshifted, as its second argument.
            if (step > 0) {
                Date date = DateUtil
                        .getDateFromSecondOverY2k(startTime - 946684800);
                PedometerBiz.getInstance().saveSportsData(date, endTime, step);
                PedometerDetailBiz.getInstance().savePedometerDetail(date,
                        hourStep);
            }
        }
    }
}
