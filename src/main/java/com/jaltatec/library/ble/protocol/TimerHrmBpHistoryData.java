package com.jaltatec.library.ble.protocol;

import java.util.Date;
import java.util.List;

/**
 * The heart rate (and blood pressure) that the band measured at its interval.
 */
public class TimerHrmBpHistoryData extends AData {
    public List<OneRecord> recordList;

    public static class OneRecord {
        public int dataType;
        public Date date;
        public String hrmBpString;
        public int sampleCount;
    }
}
