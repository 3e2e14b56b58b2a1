package com.jaltatec.library.ble.protocol;

/**
 * One blood pressure measurement with its pulse.
 */
public class HrmBpData extends AData {
    public int sbp;
    public int dbp;
    public int hrm;
}
