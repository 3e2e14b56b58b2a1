/*
 * Handles event packets sent by the band. Every packet is accepted as valid and complete, so
 * allPacketsReceived runs for each one. It reads a type code from byte 2 and a data byte from byte
 * 8. It then hands off to the anti-lost, pedometer or phone operation singleton, depending on the
 * type; other types are ignored.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.util.SparseArray;

import com.jaltatec.blesports.antilost.BleAntiLostOperation;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.blesports.phone.BlePhoneOperation;
import com.jaltatec.library.ble.operation.BleSportsOperation;
import com.jaltatec.library.utils.ByteUtil;
import com.jaltatec.library.utils.zhy.L;

/**
 * 处理手环发来的事件消息.
 */

public class OnEventMassDataListener extends BleSportsOperation.OnSportsMassDataListener {

    /**
     * Type codes found at byte 2 of an event packet.
     */
    private static final int FIND_PHONE = 4;
    private static final int PRESS_KEY = 5;
    private static final int INCOMING_CALL_HANDLE = 6;
    @Override
    protected boolean validateData(byte[] bytes) {
        // No check is made, so any byte array goes on to allPacketsReceived.
        return true;
    }

    @Override
    protected boolean isTransferFinished(byte[] bytes) {
        // Each packet is treated as a whole message.
        return true;
    }

    @Override
    protected boolean shouldSetAccurateTimeout() {
        return false;
    }

    @Override
    protected void allPacketsReceived(SparseArray<byte[]> receivedPackets) {
        // Only the first received packet is read.
        byte[] bytes = receivedPackets.valueAt(0);
        if (L.isDebug) L.d("event data=%s", ByteUtil.toHexString(bytes));

        // The packet needs at least 9 bytes, because index 8 is read next; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        int type = ByteUtil.getUInt(bytes[2]);
        // The meaning of this byte depends on the type: it is passed to the immediate-alert
        // handler or to the incoming-call handler.
        byte data = ByteUtil.getUINT8Byte(bytes[8]);
        switch (type) {
            case FIND_PHONE:
                BleAntiLostOperation.getInstance().onImmediateAlert(data);
                break;
            case PRESS_KEY:
                // The key-press event uses no data byte; it only triggers the take-picture
                // broadcast.
                BlePedoOperation.getInstance().sendTakePictureBroadcast();
                break;
            case INCOMING_CALL_HANDLE:
                BlePhoneOperation.getInstance().handleIncomingCall(data);
                break;
            default:
                // do nothing
        }
    }

}
