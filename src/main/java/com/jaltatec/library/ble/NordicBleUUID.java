/*
 * Each constant expands a 16-bit number through StandardBleUUID.uuid16, so FFC0 becomes
 * 0000ffc0-0000-1000-8000-00805f9b34fb.
 */
package com.jaltatec.library.ble;

import static com.jaltatec.library.ble.StandardBleUUID.uuid16;

import java.util.UUID;

/**
 * The band's own service (advertised as FFC0) and its characteristics, and the device
 * information that it reads.
 */
public class NordicBleUUID {

	public static final UUID UDS_SERVICE_UUID = uuid16(0xFFC0);
	public static final UUID UDS_CHAR_CMD_UUID = uuid16(0xFFC1);
	public static final UUID UDS_CHAR_DATA_UUID = uuid16(0xFFC2);
	public static final UUID UDS_CHAR_PARAM_UUID = uuid16(0xFFC3);
	public static final UUID UDS_CHAR_TRANSPARENT_UUID = uuid16(0xFFC4);
	public static final UUID UDS_CHAR_HOUR_STEP_UUID = uuid16(0xFFC5);
	public static final UUID UDS_CHAR_CURRENT_TIME_UUID = uuid16(0xFFC6);

	/**
	 * Same UUID as StandardBleUUID.DIS_SERVICE_UUID. The five DI_CHAR constants that follow are
	 * the 16-bit characteristics 2A23, 2A24, 2A27, 2A28 and 2A29 expanded the same way.
	 */
	public static final UUID DI_SERVICE_UUID = StandardBleUUID.DIS_SERVICE_UUID;
	public static final UUID DI_CHAR_MAC = uuid16(0x2A23);
	public static final UUID DI_CHAR_MODEL = uuid16(0x2A24);
	public static final UUID DI_CHAR_HARDWARE = uuid16(0x2A27);
	public static final UUID DI_CHAR_SOFTWARE_VERSION = uuid16(0x2A28);
	public static final UUID DI_CHAR_MANUFACTURER = uuid16(0x2A29);
}
