package com.jaltatec.library.ble.protocol;

/**
 * Parameter page 3: three alarms and the band's language.
 */
public class ParamAlarmData {
    public Unit unit = Unit.METRIC;
    public Language language;
    public Alarm alarm1 = new Alarm();
    public Alarm alarm2 = new Alarm();
    public Alarm alarm3 = new Alarm();

    public static class Alarm {
        /**
         * bit 0 to bit 6: the days it repeats on
         */
        public int repeatInWeek;
        public boolean isAlarmOn;
        public int alarmHour;
        public int alarmMinute;
    }
}
