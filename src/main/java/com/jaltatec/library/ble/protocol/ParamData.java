/*
 * Bundles the four page objects. Each field is null until assigned, because no constructor fills
 * them.
 */
package com.jaltatec.library.ble.protocol;

/**
 * The band's four parameter pages.
 */
public class ParamData extends AData {
    public ParamPersonalData personalData;
    public ParamReminderData reminderData;
    public ParamAlarmData alarmData;
    public ParamSedentaryData sedentaryData;
}
