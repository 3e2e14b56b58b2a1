/*
 * Goal kinds with numeric codes 1 to 4, plus a lookup from a code back to its constant.
 */
package com.jaltatec.library.ble.protocol;

public enum TargetType {

    CALORIE(1),
    DISTANCE(2),
    STEP(3),
    MINUTE(4)

    ;
    private final int mValue;

    public static TargetType valueToEnum(int value) {
        // Relies on declaration order: code 3 is index 2, which is STEP; codes outside 1-4 throw
        // ArrayIndexOutOfBoundsException.
        return TargetType.values()[value - 1];
    }

    TargetType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
