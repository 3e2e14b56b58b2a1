/*
 * Measurement systems with numeric codes 0 and 1, plus a reverse lookup.
 */
package com.jaltatec.library.ble.protocol;

public enum Unit {

    METRIC(0),
    IMPERIAL(1);

    private final int mValue;

    public static Unit valueToUnit(int value) {
        // The code is used as the ordinal, so 1 gives IMPERIAL; any code outside 0-1 throws
        // ArrayIndexOutOfBoundsException.
        return Unit.values()[value];
    }

    Unit(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
