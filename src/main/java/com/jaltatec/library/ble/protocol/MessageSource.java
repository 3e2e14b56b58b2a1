/*
 * Names message sources by a string label. valueToMessageSoure does a case-sensitive linear search
 * over the labels and returns null when nothing matches.
 */
package com.jaltatec.library.ble.protocol;

public enum MessageSource {
	/** 来自短信 */
	SMS("SMS"),
	WeChat("WeChat"),
	QQ("QQ"),
	Facebook("Facebook"),
	Twitter("Twitter"),
	WhatsApp("WhatsApp");
	
	private final String mValue;
	
	public static MessageSource valueToMessageSoure(String value) {
		MessageSource[] array = MessageSource.values();
		for (int i = 0; i < array.length; i++) {
			if (array[i].getValue().equals(value)) {
				return array[i];
			}
		}
		return null;
	}
	
	MessageSource(String value) {
		mValue = value;
	}
	
	public String getValue() {
		return mValue;
	}
}
