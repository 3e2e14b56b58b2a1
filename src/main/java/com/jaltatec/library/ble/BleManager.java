package com.jaltatec.library.ble;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

/**
 * What a BLE manager offers: connect a device and run GATT operations on it, telling the
 * callbacks of each result.
 */
public interface BleManager<T extends BleManagerCallbacks> {

	void setGattCallbacks(T callbacks);

	void connect(BluetoothDevice device, boolean isOpenGattServer);

	void disconnect();

	void closeBluetoothGatt(boolean shouldRemoveBond);

	boolean writeCharacristic(int writeType, byte[] data, UUID serviceUuid, UUID characUuid);

	boolean readCharacristic(UUID serviceUuid, UUID characUuid);

	boolean enableNotify(boolean enable, UUID serviceUuid, UUID characUuid);

	boolean enableIndicate(boolean enable, UUID serviceUuid, UUID characUuid);
}
