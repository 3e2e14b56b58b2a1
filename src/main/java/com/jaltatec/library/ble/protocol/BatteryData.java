/*
 * An AData whose one field holds the band's battery level or charging state.
 */
package com.jaltatec.library.ble.protocol;

public class BatteryData extends AData {

    /**
     * 0-100; 240 charging, 241 full
     */
    public int batteryLevel;
}
