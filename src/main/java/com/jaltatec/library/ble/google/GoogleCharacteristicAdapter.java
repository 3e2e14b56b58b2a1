/*
 * Wraps an Android BluetoothGattCharacteristic behind the library's BleCharacteristic interface,
 * passing each accessor through to the wrapped object. Only getIntValue adds logic: it maps the
 * interface's small format codes to the platform's unsigned format constants and reports a missing
 * value as -1.
 */
package com.jaltatec.library.ble.google;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;

import com.jaltatec.library.ble.BleCharacteristic;

import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GoogleCharacteristicAdapter implements BleCharacteristic {
    private final BluetoothGattCharacteristic charac;

    public GoogleCharacteristicAdapter(BluetoothGattCharacteristic charac) {
        this.charac = charac;
    }


    @Override
    public int getIntValue(int formatType, int offset) {
                Integer value;
                // 0 - uint32, 1 - uint16, 2 - uint8
                switch (formatType) {
                    case 0:
                        value = charac.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, offset);
                        break;
                    case 1:
                        value = charac.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset);
                        break;
                    case 2:
                        value = charac.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offset);
                        break;
                    default:
                        value = null;
                }
                // The platform returns null when the offset plus the format's size run past the
                // stored value. That null and any format code other than 0, 1 or 2 both come back
                // as -1.
                return value == null ? -1 : value;
    }

    @Override
    public String getStringValue(int offset) {
        return charac.getStringValue(offset);
    }

    @Override
    public UUID getUuid() {
        return charac.getUuid();
    }

    @Override
    public Object getWrappedChracteristic() {
        // Returns the platform object itself, not a copy, so callers can reach platform-only API
        // through it.
        return charac;
    }

    @Override
    public byte[] getValue() {
        return charac.getValue();
    }
}
