package com.jaltatec.library.ble.protocol;

/**
 * Parameter page 4: the long-sit reminder and the heart rate and blood pressure alarms.
 */
public class ParamSedentaryData {
    public Unit unit = Unit.METRIC;
    public SedentaryAlarm sedentaryAlarm = new SedentaryAlarm();
    public HrmBpAlarm hrmBpAlarm = new HrmBpAlarm();

    public static class SedentaryAlarm {
        public boolean isAlarmOn;
        /**
         * bit 0 to bit 6: the days it reminds on
         */
        public int repeatInWeek;
        public int startEffectiveHourAm;
        public int endEffectiveHourAm;
        public int startEffectiveHourPm;
        public int endEffectiveHourPm;
    }

    public static class HrmBpAlarm {
        public boolean isHrmAlarmOn;
        public boolean isBpAlarmOn;
        public int triggerHrmAlarmValue;
        public int triggerSbpAlarmValue;
        public int triggerDbpAlarmValue;
    }
}
