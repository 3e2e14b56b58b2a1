/*
 * Weather conditions with numeric codes 0 to 6, plus a reverse lookup.
 */
package com.jaltatec.library.ble.protocol;

public enum  WeatherType {
    CLOUDY(0),
    LIGHTNING(1),
    FOG(2),
    SUNNY(3),
    RAIN(4),
    SNOW(5),
    OVERCAST(6);

    private final int mValue;

    public static WeatherType valueToWeatherType(int value) {
        // The code doubles as the ordinal, so reordering the constants changes decoding: 4 gives
        // RAIN, and codes outside 0-6 throw ArrayIndexOutOfBoundsException.
        return WeatherType.values()[value];
    }

    WeatherType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
