/*
 * Holds a WeatherType, a temperature and a pm25 value, with no range checks.
 */
package com.jaltatec.library.ble.protocol;

public class WeatherData {
    public WeatherType type;
    /**
     * degrees Celsius
     */
    public int temperature;
    public int pm25;
}
