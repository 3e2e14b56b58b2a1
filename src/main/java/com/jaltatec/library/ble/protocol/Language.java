/*
 * Language codes run from 0 to 2, and valueToEnum looks them up by position, so declaration order
 * must match the codes.
 */
package com.jaltatec.library.ble.protocol;

/**
 * 国际化<br>
 * 目前就3种语言：英文、简体中文、台湾话
 */
public enum Language {
	/** 英文 */
	EN(0),
	/** 简体中文 */
	CN(1),
	/** 台湾话(使用繁体字) */
	TW(2);
	
	private final int mValue;
	
	public static Language valueToEnum(int value) {
		return values()[value];
	}
	
	Language(int value) {
		mValue = value;
	}
	
	public int getValue() {
		return mValue;
	}
}
