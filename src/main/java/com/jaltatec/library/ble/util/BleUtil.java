/*
 * A scan record is walked as a run of structures, each a length byte, then a type byte, then data.
 * The walk stops at a zero length or when a header would fall past the end. decodeDeviceAdvData
 * compares each listed 16-bit or 128-bit service UUID with the wanted one. decodeDeviceName
 * returns the first name structure.
 */
package com.jaltatec.library.ble.util;

import android.bluetooth.BluetoothDevice;

import com.jaltatec.library.utils.zhy.L;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Reads BLE advertising data (length, type, data records) and removes bonds.
 */
public class BleUtil {
	private static final int TYPE_UUID16_INCOMPLETE = 0x02;
	private static final int TYPE_UUID16 = 0x03;
	private static final int TYPE_UUID128_INCOMPLETE = 0x06;
	private static final int TYPE_UUID128 = 0x07;
	private static final int TYPE_SHORT_NAME = 0x08;
	private static final int TYPE_NAME = 0x09;
	private static final String BASE_UUID_TAIL = "-0000-1000-8000-00805f9b34fb";

	/**
	 * @return whether the advert's service list holds serviceUuid
	 */
	public static boolean decodeDeviceAdvData(byte[] scanRecord, UUID serviceUuid) {
		if (scanRecord == null || serviceUuid == null) {
			return false;
		}
		// The length byte counts the type byte plus the data, so the next structure starts length
		// + 1 bytes later. A length of 0 marks padding and ends the walk.
		for (int i = 0; i + 1 < scanRecord.length && scanRecord[i] != 0; i += (scanRecord[i] & 0xFF) + 1) {
			int length = scanRecord[i] & 0xFF;
			int type = scanRecord[i + 1] & 0xFF;
			// Clamps a length that runs past the array, so the UUID loops never read out of
			// bounds.
			int end = Math.min(i + 1 + length, scanRecord.length);
			if (type == TYPE_UUID16_INCOMPLETE || type == TYPE_UUID16) {
				for (int j = i + 2; j + 1 < end; j += 2) {
					// 16-bit UUIDs are little-endian: bytes 0xC0 0xFF give 0xFFC0, which is
					// compared as the full 0000ffc0 base-UUID string.
					int uuid16 = (scanRecord[j] & 0xFF) | ((scanRecord[j + 1] & 0xFF) << 8);
					if (serviceUuid.toString().equalsIgnoreCase(String.format("%08x", uuid16) + BASE_UUID_TAIL)) {
						return true;
					}
				}
			} else if (type == TYPE_UUID128_INCOMPLETE || type == TYPE_UUID128) {
				for (int j = i + 2; j + 15 < end; j += 16) {
					long lsb = 0;
					long msb = 0;
					// 128-bit UUIDs are stored least significant byte first. Walking k from 7 down
					// builds the low half from bytes 0-7 and the high half from bytes 8-15.
					for (int k = 7; k >= 0; k--) {
						lsb = (lsb << 8) | (scanRecord[j + k] & 0xFF);
						msb = (msb << 8) | (scanRecord[j + 8 + k] & 0xFF);
					}
					if (serviceUuid.equals(new UUID(msb, lsb))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * @return the advert's local name, or null when it has none
	 */
	public static String decodeDeviceName(byte[] scanRecord) {
		if (scanRecord == null) {
			return null;
		}
		for (int i = 0; i + 1 < scanRecord.length && scanRecord[i] != 0; i += (scanRecord[i] & 0xFF) + 1) {
			int length = scanRecord[i] & 0xFF;
			int type = scanRecord[i + 1] & 0xFF;
			if ((type == TYPE_NAME || type == TYPE_SHORT_NAME) && i + 1 + length <= scanRecord.length) {
				// Skips the type byte; length - 1 is the number of name bytes.
				return new String(scanRecord, i + 2, length - 1, Charset.forName("UTF-8"));
			}
		}
		return null;
	}

	/**
	 * Calls the hidden BluetoothDevice.removeBond.
	 */
	public static boolean removeBond(BluetoothDevice device) {
		try {
			return (Boolean) BluetoothDevice.class.getMethod("removeBond").invoke(device);
		} catch (Exception e) {
			L.e(e, "removeBond failed");
			// Any reflection failure is logged and reported as false rather than thrown.
			return false;
		}
	}
}
