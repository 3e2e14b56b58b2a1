/*
 * Turns a bulk BLE transfer of continuous heart-rate data into HrmDynamicEntity rows. Packets are
 * keyed from 1: the first seven 16-byte packets are record heads, and the rest, concatenated, hold
 * the bodies back to back. getAllRecordFromPackets pairs each valid head with the next bpmCount
 * body bytes. saveOneRecord then decodes the head, collects the beats and hands one entity per
 * record to HrmDynamicBiz.
 */
package com.jaltatec.blesports.hrm;

import android.util.SparseArray;

import com.jaltatec.blesports.db.HrmDynamicEntity;
import com.jaltatec.library.ble.operation.BleSportsOperation;
import com.jaltatec.library.utils.ByteUtil;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.zhy.L;

import java.util.ArrayList;

/**
 * 连续心率监听器
 * 每条record包含一个 16 字节的 head 和 一个 变长的 数据体body
 * 每个body的长度由head中的bpm_count决定，每个bpm占 1 字节
 */

public class OnDynamicHrmMassDataListener extends BleSportsOperation.OnSportsMassDataListener {
    /**
     * Expected little-endian value in head bytes 12..15. Heads without it are skipped and take no
     * body bytes.
     */
    private static final int MAGIC_DYNAMIC_HRM = 0x56789012;    //固定值
    private static final int PACKET_LENGTH = 16;
    /**
     * Seven head slots of 16 bytes each, so a transfer carries at most seven records.
     */
    private static final int HEAD_AMOUNT = 7;
    private static final int HEAD_LENGTH = 16;
    private static final int BPM_LENGTH = 1;    //一个bpm长度

    @Override
    protected void allPacketsReceived(SparseArray<byte[]> packets) {
        // Nothing is parsed or saved when the base class reports the transfer as empty.
        if (isEmptyData(packets)) {
            if (L.isDebug)
                L.i("allPacketsReceived: is empty data----------------");
            return;
        }
        //存入数据库
        saveHrmData(packets);

    }

    private void saveHrmData(SparseArray<byte[]> packets) {
        //所有record儿，每条record包含 head 和 body
        ArrayList<byte[]> allRecord = getAllRecordFromPackets(packets);
        if (L.isDebug) {
            L.i("saveHrmData: record count=%d", allRecord.size());
        }


        for (int i = 0; i < allRecord.size(); i++) {
            byte[] oneRecord = allRecord.get(i);
            if (L.isDebug) {
                L.d("saveHrmData: recordIndex=" + (i + 1) + ", saveHrmData: oneRecord=" + ByteUtil.toHexString(oneRecord));
            }
            saveOneRecord(oneRecord);
        }
    }

    private void saveOneRecord(byte[] oneRecord) {
        //时间戳，分钟数，步数，心率数量
        int timeStamp = ByteUtil.getUIntLessEndian(oneRecord[0], oneRecord[1], oneRecord[2], oneRecord[3]);
        int minute = ByteUtil.getUIntLessEndian(oneRecord[4], oneRecord[5]);
        int step = ByteUtil.getUIntLessEndian(oneRecord[6], oneRecord[7]);
        int energy = ByteUtil.getUIntLessEndian(oneRecord[8], oneRecord[9]);
        int bpmCount = ByteUtil.getUIntLessEndian(oneRecord[10], oneRecord[11]);
        // 0xFFFF is treated as a not-set count, the same rule getAllRecordFromPackets applies when
        // it accepts heads.
        if (bpmCount > 0 && bpmCount != 0xFFFF) {
            //bpmCount有效
            StringBuilder sb = new StringBuilder();    //每次创建新的,用于存放一条数据的bpm_array
            int count = getBpmArray(oneRecord, sb);
            String bpmArray = sb.toString();
            if (L.isDebug) {
                L.d("saveOneRecord: date=%s,count=%d, bpmArray=%s", DateUtil.getDateTimeStringFromSecondOverY1970(timeStamp), count, bpmArray);
            }
            //保存到数据库
            HrmDynamicEntity dynamicData = new HrmDynamicEntity();
            // The timestamp becomes the start date-time string. count is the number of beats kept
            // after filtering, which can be lower than the head's bpmCount.
            dynamicData.setStart(DateUtil.getCompatDateTimeStringFromSecondOverY1970(timeStamp));
            dynamicData.setCount(count);
            dynamicData.setBpm_array(bpmArray);
            dynamicData.setMinute(minute);
            dynamicData.setStep(step);
            HrmDynamicBiz.getInstance().saveHrmData(dynamicData);
        }
    }

    private int getBpmArray(byte[] oneRecord, StringBuilder bpmArray) {
        if (L.isDebug) {
            L.d("getBpmArray: oneRecord=" + ByteUtil.toHexString(oneRecord));
        }
        int count = 0;
        // The body starts after the 16-byte head, one byte per beat. 0 and 0xFF are skipped, so
        // body bytes 48 00 FF 4B give count 2 and "72,75,".
        for (int j = HEAD_LENGTH; j < oneRecord.length; j++) {
            int bpm = ByteUtil.getUInt(oneRecord[j]);
            if (bpm != 0xFF && bpm != 0) {
                count++;
                bpmArray.append(bpm);
                bpmArray.append(",");
            }
        }
        return count;
    }

    /**
     * 根据数据包找出所有HEAD数据
     */
    private byte[] getAllHeadData(SparseArray<byte[]> packets) {

        byte[] headData = new byte[HEAD_AMOUNT * PACKET_LENGTH];
        for (int i = 0; i < HEAD_AMOUNT; i++) {
            // Packet keys start at 1, so the heads are keys 1..7, each copied to offset
            // (key-1)*16.
            byte[] head = packets.get(i + 1);//包序号从1开始
            ByteUtil.copyBytesInto(headData, i * PACKET_LENGTH, head);
        }

        return headData;
    }

    /**
     * 获得所有的心率
     *
     * @param packets
     * @return
     */
    private byte[] getAllHrmData(SparseArray<byte[]> packets) {

        // Body length is the number of packets after the heads times 16; for example, 10 packets
        // give 3*16 = 48 bytes. Keys 8..size are read, so the keys are expected to run from 1
        // without gaps.
        int packetCount = packets.size() - HEAD_AMOUNT;
        int dataLength = packetCount * PACKET_LENGTH;
        if (L.isDebug) {
            L.d(" headPacketCount=%d, dataLength=%d, totalPacket=%d", HEAD_AMOUNT, dataLength, packets.size());
        }
        byte[] hrmData = new byte[dataLength];
        for (int i = HEAD_AMOUNT; i < packets.size(); i++) {
            byte[] packet = packets.get(i + 1);
            ByteUtil.copyBytesInto(hrmData, (i - HEAD_AMOUNT) * PACKET_LENGTH, packet);
        }
        return hrmData;
    }

    /**
     * 根据数据包找出所有录记
     *
     * @param packets
     * @return
     */
    private ArrayList<byte[]> getAllRecordFromPackets(SparseArray<byte[]> packets) {
        ArrayList<byte[]> records = new ArrayList<>();
        byte[] allHeadData = getAllHeadData(packets);
        if (L.isDebug)
            L.d(" allHeadData=" + ByteUtil.toHexString(allHeadData));
        byte[] allHrmData = getAllHrmData(packets);
        if (L.isDebug)
            L.d(" allHrmData=" + ByteUtil.toHexString(allHrmData));
        int currentOffset = 0;
        // Walks the seven heads in order, and currentOffset advances only for accepted heads.
        // Bodies must therefore appear in the same order as their valid heads; for example, valid
        // heads with counts 30 and 20 take body bytes 0..29 and 30..49.
        for (int i = 0; i < allHeadData.length; i += PACKET_LENGTH) {

            int bpmCount = ByteUtil.getUIntLessEndian(allHeadData[i + 10], allHeadData[i + 11]);
            int magicNumber = ByteUtil.getUIntLessEndian(allHeadData[i + 12], allHeadData[i + 12 + 1], allHeadData[i + 12 + 2], allHeadData[i + 12 + 3]);
            boolean isDataValid = (magicNumber == MAGIC_DYNAMIC_HRM);

            if (L.isDebug) {
                L.d("isDataValid=%s, bpmCount=%d, magic=%s", isDataValid, bpmCount, ByteUtil.toHexString(magicNumber));
            }
            if (isDataValid && bpmCount > 0 && bpmCount != 0xFFFF) { //数据有效
                int bodyLength = BPM_LENGTH * bpmCount;
                // Each record is the 16-byte head followed by its bpmCount body bytes, the layout
                // that saveOneRecord and getBpmArray read.
                byte[] record = new byte[bodyLength + PACKET_LENGTH];
                //hrm数据的开始 16(包的头部)
                ByteUtil.copyBytesInto(record, 0, allHeadData, i, PACKET_LENGTH);
                ByteUtil.copyBytesInto(record, PACKET_LENGTH, allHrmData, currentOffset, bodyLength);
                if (L.isDebug) {
                    L.d(" allHrmData.length=%d, hrmOffset=%d, hrmDataLength=%d, bpmCount=%d", allHrmData.length, currentOffset, bodyLength, bpmCount);
                }
                currentOffset += bodyLength;
                records.add(record);
            }
        }
        return records;
    }

}
