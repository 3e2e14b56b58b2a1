package com.jaltatec.library.ble.protocol;

/**
 * Parameter page 2: the bike and which messages the band shows, within which hours.
 */
public class ParamReminderData {
    public Unit unit = Unit.METRIC;
    public float bikeCrank;
    public int bikePerimeter;
    public int startEffectiveHour;
    public int startEffectiveMinute;
    public int endEffectiveHour;
    public int endEffectiveMinute;
    public boolean isSmsOn;
    public boolean isCallOn;
    public boolean isWechatOn;
    public boolean isQqOn;
    public boolean isFacebookOn;
    public boolean isWhatsAppOn;
    public boolean isTwitterOn;
}
