/*
 * Sends phone events (messages, incoming calls and off-hook) to a BLE device. Each event begins
 * with a header written through writeCmd(3, 1, …) whose leading value is 1, 2 or 3, matching
 * CMD_SMS, CMD_CALL and CMD_OFFHOOK. Messages and call numbers then follow as UTF-16LE text,
 * capped at 256 bytes and split into numbered 16-byte packets sent through writeCmd(3, 2, …). The
 * last constructed object is held statically for getInstance until destroy.
 */
package com.jaltatec.library.ble.protocol;

import android.content.Context;

import com.jaltatec.library.ble.BleGoogleManager;
import com.jaltatec.library.ble.NordicBleUUID;
import com.jaltatec.library.ble.operation.BleSportsOperation;
import com.jaltatec.library.utils.ByteUtil;

import java.util.Arrays;

public class BlePhoneOperation extends BleSportsOperation {

    private static final byte CMD_SMS = 1;
    private static final byte CMD_CALL = 2;
    private static final byte CMD_OFFHOOK = 3;

    public static final int MSG_MAX_BYTES = 256; //bytes
    public static final int PACKET_MAX_BYTES = 16; //bytes per packet

    private static final String ELLIPSIS = "...";

    private static BlePhoneOperation instance;

    public BlePhoneOperation(Context ctx, BleGoogleManager bleManager) {
        super(ctx, bleManager);
        instance = this;
    }
    public void destroy(){
        instance = null;
    }

    public static BlePhoneOperation getInstance() {
        if (instance == null) {
            throw new RuntimeException("Misuse, initilize first.");
        }
        return instance;
    }

    // -------------------------------------

    private void writePhoneCmd(byte type, String phoneNumber) {
        // The layout is 0x03, the number's length, the type, then the ASCII number from index 3,
        // so the 20-byte buffer holds at most 17 number bytes.
        byte[] buffer = new byte[20];
        byte[] data = ByteUtil.getAsciiBytes(phoneNumber);
        buffer[0] = (byte) 0x03;
        buffer[1] = (byte) data.length;
        buffer[2] = type;
        for (int i = 0; i < data.length; i++) {
            buffer[3 + i] = data[i];
        }
        bleManager.writeCharacristic(buffer, NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_CMD_UUID);
    }

    /**
     * @param phoneNumber message sender
     * @param message     message content
     */
    public void writeCmdOfReceivedSms(String phoneNumber, String message) {
        // The device gets the fixed sender label "SMS", followed by the message text.
        writeCmdOfReceivedMessage("SMS", message);
    }

    /**
     * @param sender sender
     * @param msg    message content
     */
    public void writeCmdOfReceivedMessage(String sender, String msg) {
        // Received Message should be send before message content.
        writeReceivedMessage(sender);

        writeMessageData(msg);
    }

    /**
     * @param sender 发送者
     */
    private void writeReceivedMessage(String sender) {
        byte[] senderBytes = ByteUtil.getAsciiBytes(sender);

        // try to truncate to 17 bytes.
        if (senderBytes.length > (PACKET_MAX_BYTES + 1)) {
            senderBytes = Arrays.copyOf(senderBytes, PACKET_MAX_BYTES + 1);
        }

        // setup a packet
        // byte[0]=0x01; byte[1]-byte[end]=sender.
        byte[] packet = new byte[PACKET_MAX_BYTES + 2];

        // Byte 0 is 1 for a message header; a sender shorter than 17 bytes leaves the remaining
        // packet bytes zero.
        packet[0] = 0x01;
        ByteUtil.copyBytesInto(packet, 1, senderBytes);

        writeCmd(3, 1, packet);
    }

    /**
     * Sends header value 2 for a call, then the phone number as message data, so the number
     * travels in UTF-16LE packets, not ASCII.
     */
    public void writeCmdOfIncomingCall(String phoneNumber) {
        // An Incoming Call choice
        writeCmd(3, 1, 2);

        // send incoming call message(phone number)
        writeMessageData(phoneNumber);
    }

    private void writeMessageData(String message) {
        // Each UTF-16 unit takes two bytes, so the 256-byte cap holds 128 units.
        byte[] messageData = ByteUtil.getUTF16LEBytes(message);

        // 最多保留256字节
        if (messageData.length > MSG_MAX_BYTES) {
            // "..." in UTF-16LE
            byte[] ellipsis = {46, 0, 46, 0, 46, 0};
            // A 200-character message gives 400 bytes; bytes 250-255 become "..." and the copy
            // keeps the first 256, leaving 125 characters plus the ellipsis.
            ByteUtil.copyBytesInto(messageData, MSG_MAX_BYTES - ellipsis.length, ellipsis);
            messageData = Arrays.copyOf(messageData, MSG_MAX_BYTES);
        }

        // This is ceiling division: 20 bytes give 2 packets and 256 give 16; an empty message
        // gives 0, so only the header is sent.
        int packetCount = messageData.length % PACKET_MAX_BYTES == 0 ?
                messageData.length / PACKET_MAX_BYTES :
                    messageData.length / PACKET_MAX_BYTES + 1;

        for (int i = 0; i < packetCount; i++) {
            // Indices start at 1, and copyOfRange pads with zeros past the end, so the last packet
            // of a 20-byte message holds 4 data bytes and 12 zeros.
            writeOnePacketOfMessageData(packetCount, i + 1,
                    Arrays.copyOfRange(messageData, i * PACKET_MAX_BYTES, (i + 1) * PACKET_MAX_BYTES));
        }
    }

    private void writeOnePacketOfMessageData(int packetCount, int packetIndex, byte[] data) {
        if (data == null || data.length > PACKET_MAX_BYTES) {
            throw new IllegalArgumentException("data==null or data length>16");
        }

        // setup a packet(18bytes)
        // byte[0]--总数据包数, byte[1]--当前包号, byte[2]--message data
        byte[] packet = new byte[PACKET_MAX_BYTES + 2];
        // Because of the 256-byte cap the count is at most 16, so the byte casts keep their
        // values.
        packet[0] = (byte) packetCount;
        packet[1] = (byte) packetIndex;
        ByteUtil.copyBytesInto(packet, 2, data);

        writeCmd(3, 2, packet);
    }

    public void writeCmdOfOffhook() {
        // Only the header is sent; off-hook carries no text packets.
        writeCmd(3, 1, 3);
    }
}
