/*
 * Callback contract a BLE manager reports to. It covers connection state, service discovery,
 * characteristic reads, writes and changes, descriptor writes, RSSI, bonding, profile proxies and
 * the setup of the local GATT server. The second onCharacteristicRead overload carries an
 * EMBleManager.IDataListener alongside the data.
 */
package com.jaltatec.library.ble;

import android.bluetooth.BluetoothProfile;

import com.jaltatec.library.ble.protocol.EMBleManager;

import java.util.UUID;

/**
 * What a BLE manager tells of its device: connection, GATT results, bonding and the GATT
 * server.
 */
public interface BleManagerCallbacks {

	void onDeviceConnected();

	void onDeviceDisconnected();

	void onServicesDiscovered();

	void onDeviceNotSupported();

	void onError(String message, int errorCode);

	void onCharacteristicRead(UUID uuid, byte[] data);

	void onCharacteristicRead(UUID uuid, byte[] data, EMBleManager.IDataListener listener);

	void onCharacteristicWrite(UUID characUuid, UUID serviceUuid);

	void onCharacteristicChanged(UUID uuid, byte[] data);

	void onDescriptorWrite(UUID descriptorUuid);

	void onReadRemoteRssi(int rssi);

	void onBonded();

	void onBondingRequired();

	/**
	 * Has the same parameters as BluetoothProfile.ServiceListener's onServiceConnected.
	 */
	void onServiceConnected(int profile, BluetoothProfile proxy);

	void onServiceDisconnected(int profile);

	void onGattServerOpened();

	void onAddFirstService();

	void onServiceAdded(UUID serviceUuid);

	void onCharacteristicWriteRequestNoResponse(UUID uuid, byte[] value);
}
