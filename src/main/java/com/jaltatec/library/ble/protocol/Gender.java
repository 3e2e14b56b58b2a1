/*
 * Maps gender code 0 or 1 to an enum by position in values().
 */
package com.jaltatec.library.ble.protocol;

public enum Gender {
	MALE(0),
	FEMALE(1);
	
	private final int mValue;
	
	public static Gender valueToGender(int value) {
		return values()[value];
	}
	
	Gender(int value) {
		mValue = value;
	}
	
	public int getValue() {
		return mValue;
	}
}
