package com.jaltatec.library.ble;

import java.util.UUID;

/**
 * A GATT characteristic, whatever BLE stack holds it.
 */
public interface BleCharacteristic {

	/**
	 * @param formatType 0 uint32, 1 uint16, 2 uint8
	 */
	int getIntValue(int formatType, int offset);

	String getStringValue(int offset);

	UUID getUuid();

	Object getWrappedChracteristic();

	byte[] getValue();
}
