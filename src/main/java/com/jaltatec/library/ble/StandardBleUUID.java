/*
 * Every constant here is expanded from a 16-bit number by uuid16, which NordicBleUUID also imports
 * statically.
 */
package com.jaltatec.library.ble;

import java.util.UUID;

/**
 * Bluetooth SIG services and characteristics.
 */
public class StandardBleUUID {

	/**
	 * Puts the number in the first eight hex digits of the Bluetooth base UUID: 0x180A gives
	 * 0000180a-0000-1000-8000-00805f9b34fb. Values above 0xFFFF fill the upper digits as well.
	 * %08x prints a negative int as its two's complement, so -1 gives ffffffff.
	 */
	public static UUID uuid16(int assignedNumber) {
		return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", assignedNumber));
	}

	public static final UUID NOTIFY_DESC_UUID = uuid16(0x2902);

	public static final UUID GAS_SERVICE_UUID = uuid16(0x1800);
	public static final UUID GA_SERVICE_UUID = uuid16(0x1801);
	public static final UUID IA_SERVICE_UUID = uuid16(0x1802);
	public static final UUID LL_SERVICE_UUID = uuid16(0x1803);
	public static final UUID TP_SERVICE_UUID = uuid16(0x1804);
	public static final UUID DIS_SERVICE_UUID = uuid16(0x180A);
	public static final UUID HRM_SERVICE_UUID = uuid16(0x180D);
	public static final UUID BS_SERVICE_UUID = uuid16(0x180F);
	public static final UUID BP_SERVICE_UUID = uuid16(0x1810);
	public static final UUID RSC_SERVICE_UUID = uuid16(0x1814);

	public static final UUID IA_CHAR_ALERT_LEVEL_UUID = uuid16(0x2A06);
	public static final UUID BS_CHAR_BATTERY_LEVEL_UUID = uuid16(0x2A19);
	public static final UUID HRM_CHAR_MEASURE_UUID = uuid16(0x2A37);
	public static final UUID BP_CHAR_MEASURE_UUID = uuid16(0x2A35);
}
