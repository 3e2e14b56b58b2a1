package com.jaltatec.library.ble.protocol;

/**
 * What an {@link EMBleManager.IDataListener} is given.
 */
public abstract class AData {
}
