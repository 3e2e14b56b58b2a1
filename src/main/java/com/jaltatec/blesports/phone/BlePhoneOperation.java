/*
 * Encodes phone and app-message alerts into fixed-size BLE commands for the band. A constructed
 * instance registers itself as the static singleton that the monitors and PhoneReceiver reach
 * through getInstance, until destroy clears it. A message alert is a header command carrying the
 * type, followed by the text as UTF-16LE split into numbered 16-byte packets. An incoming call
 * sends a call header and then the caller text the same way. The class can also answer or end a
 * ringing call by reflecting into the telephony service.
 */
package com.jaltatec.blesports.phone;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.jaltatec.library.ble.BleGoogleManager;
import com.jaltatec.library.ble.NordicBleUUID;
import com.jaltatec.library.ble.operation.BleSportsOperation;
import com.jaltatec.library.utils.ByteUtil;
import com.jaltatec.library.utils.zhy.L;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * <p>发送短信或电话的相关信息给手环</p>
 */
public class BlePhoneOperation extends BleSportsOperation {
    
    /**
     * Cap on the UTF-16LE text size. With 16-byte packets a message never needs more than 16
     * packets, so the packet count fits in one byte.
     */
    public static final int MSG_MAX_BYTES = 256;
    public static final int PACKET_MAX_BYTES = 16;
    private static final byte CMD_SMS = 0x01;
    private static final byte CMD_CALL = 0x02;
    private static final byte CMD_OFFHOOK = 0x03;
    private static final String ELLIPSIS = "...";
    
    public BlePhoneOperation(Context context, BleGoogleManager bleManager) {
        super(context, bleManager);
        instance = this;
    }
    
    public void destroy() {
        instance = null;
    }
    
    /**
     * Set by the constructor and cleared by destroy; getInstance throws while it is null.
     */
    private static BlePhoneOperation instance;

    public static BlePhoneOperation getInstance() {
        if(instance == null) {
            throw new RuntimeException("Misuse, initilize first.");
        }
        return instance;
    }
    
    /**
     * <p>发送电话相关指令</p>
     * @param opCode
     * @param content
     */
    private void writePhoneCmd(byte opCode, String content) {
        // Layout is byte 0 the command, byte 1 the content length, byte 2 the opcode, and bytes 3
        // to 19 the content. Content over 17 ASCII bytes throws ArrayIndexOutOfBoundsException.
        byte[] data = new byte[20];
        byte[] values = ByteUtil.getAsciiBytes(content);
        
        data[0] = CMD_OFFHOOK;
        data[1] = (byte) values.length;
        data[2] = opCode;
        for (int i = 0; i < values.length; i++) {
            data[3 + i] = values[i];
        }
        bleManager.writeCharacristic(data, NordicBleUUID.UDS_SERVICE_UUID,
                NordicBleUUID.UDS_CHAR_CMD_UUID);
    }
    
    /**
     * <p>发送接收到短信信息指令</p>
     * @param name 短信联系人
     * @param smsContent 短信内容
     */
    public void writeCmdOfReceivedSms(String name,String smsContent){
        // Only smsContent is sent, under the type SMS; PhoneReceiver already puts the sender name
        // in front of the body.
        writeCmdOfReceivedMessage("SMS", smsContent);
    }
    
    /**
     * <p>发送应用消息给手环</p>
     * @param msgType 消息类型
     * @param msg 消息内容
     */
    public void writeCmdOfReceivedMessage(String msgType, String msg) {
        // Order matters: the type header goes first, then every text packet.
        writeReceivedMessage(msgType);
        writeMessageData(msg);
    }
    
    /**
     * <p>写入收到的消息信息</p>
     * <p>第1字节：消息类型长度值</p>
     * <p>第2-18字节：消息类型值</p>
     * @param msgType
     */
    private void writeReceivedMessage(String msgType) {
        byte[] values = ByteUtil.getAsciiBytes(msgType);
        // The type is cut to 17 ASCII bytes so it fits after the leading byte of the 18-byte
        // buffer; shorter types leave trailing zeros.
        if(values.length > 17) {
            values = Arrays.copyOf(values, 17);
        }
        
        byte[] data = new byte[18];
        data[0] = (byte) 0x01; // 仅占一个字节，所以这儿直接取1
        ByteUtil.copyBytesInto(data, 1, values);
        writeCmd(CMD_OFFHOOK, 1, data);
    }
    
    /**
     * <p>发送来电信息指令</p>
     * @param name 来电号码或者备注
     */
    public void writeCmdOfIncomingCall(String name) {
        writeCmd(CMD_OFFHOOK, 1, CMD_CALL);
        writeMessageData(name);
    }
    
    /**
     * <p>写入一整条消息数据</p>
     * @param msg 消息内容
     */
    private void writeMessageData(String msg) {
    	byte[] values = ByteUtil.getUTF16LEBytes(msg);
    	// Over-long text keeps its first 250 bytes and ends with three UTF-16LE dots in bytes 250
    	// to 255. For example, a 200-character message is 400 bytes and becomes 256 bytes, which
    	// is 16 packets.
    	if(values.length > MSG_MAX_BYTES) {
    	    byte[] tmp = { 0x2e, 0x00, 0x2e, 0x00, 0x2e, 0x00 }; // "..." in UTF-16LE
    	    ByteUtil.copyBytesInto(values, MSG_MAX_BYTES - tmp.length, tmp);
    		values = Arrays.copyOf(values, MSG_MAX_BYTES);
    	}
    	
    	// This is ceiling division: 40 bytes give 2 full packets plus a third, and copyOfRange
    	// pads that last slice with zeros to a full 16 bytes. Empty text gives zero packets, so
    	// only the header is sent.
    	int totalPackets = values.length % PACKET_MAX_BYTES == 0 ? values.length / PACKET_MAX_BYTES : values.length / PACKET_MAX_BYTES + 1;
    	for(int packetIndex = 0; packetIndex < totalPackets; packetIndex++) {
    		writeOnePacketOfMessageData(totalPackets, packetIndex + 1, Arrays.copyOfRange(values, packetIndex * PACKET_MAX_BYTES, (packetIndex + 1) * PACKET_MAX_BYTES));
    	}
    }
    
    /**
     * <p>写入消息数据的分包内容数据</p>
     * @param totalPackets 总包数
     * @param packetIndex 包下标
     * @param data 包数据
     */
    private void writeOnePacketOfMessageData(int totalPackets, int packetIndex, byte[] data) {
    	if(data == null || data.length > PACKET_MAX_BYTES) {
    		throw new IllegalArgumentException("data==null or data length>" + PACKET_MAX_BYTES);
    	}
    	
    	// Packet layout is byte 0 the total packets, byte 1 the 1-based index, and bytes 2 to 17
    	// the data.
    	byte[] instruction = new byte[18];
		instruction[0] = (byte) totalPackets;
		instruction[1] = (byte) packetIndex;
		ByteUtil.copyBytesInto(instruction, 2, data);
    	
        writeCmd(CMD_OFFHOOK, 2, instruction);
    }
    
    /**
     * <p>发送挂电话指令</p>
     */
    public void writeCmdOfOffhook() {
        writeCmd(CMD_OFFHOOK, 1, CMD_OFFHOOK);
    }
    
    private void answerOrEndCall(String actionMethod) {
        if(L.isDebug) {
            L.d("handle incoming call=%s", actionMethod);
        }
        
        try {
            TelephonyManager tManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Reflection reaches the declared getITelephony method of the runtime TelephonyManager
            // class, then calls the named no-argument method on the object it returns.
            Method iTelephonyMethod = Class.forName(tManager.getClass().getName())
                .getDeclaredMethod("getITelephony");
            iTelephonyMethod.setAccessible(true);
            Object iTelephony = iTelephonyMethod.invoke(tManager);
            Method callMethod = Class.forName(iTelephony.getClass().getName())
                    .getDeclaredMethod(actionMethod);
            callMethod.setAccessible(true);
            callMethod.invoke(iTelephony);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void handleIncomingCall(int action) {
        // Action 1 answers the ringing call; every other value ends it.
        if(action == 1) {
            answerOrEndCall("answerRingingCall");
        } else {
            answerOrEndCall("endCall");
        }
    }
}
