/*
 * Turns a bulk BLE transfer of interval heart-rate data into one HrmIntervalEntity per day.
 * Packets are keyed from 1: the first seven 16-byte packets are heads, and the rest, concatenated,
 * are bodies made of fixed-size points. allPacketsReceived first sets the point size and row type
 * from whether the device has the blood-pressure function. Only then does it split records,
 * because body lengths and point parsing depend on those two values. Each record's points become
 * an hour:minute:bpm[:systolic:diastolic] list that HrmIntervalBiz saves.
 */
package com.jaltatec.blesports.hrm;

import android.util.SparseArray;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.db.HrmIntervalEntity;
import com.jaltatec.library.ble.operation.BleSportsOperation;
import com.jaltatec.library.utils.ByteUtil;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.trinea.StringUtils;
import com.jaltatec.library.utils.zhy.L;

import java.util.ArrayList;

/**
 * 心率监听器
 * 每条record包含一个 16 字节的 head 和一个 bpm_array
 * 每个bpm_array的长度由head中的bpm_count决定
 * <p/>
 * 每条record包含： 时间戳  ，bpm数量 ， bpm数据点
 */

public class OnHrmIntervalMassDataListener extends BleSportsOperation.OnSportsMassDataListener {
    /**
     * Expected 16-bit little-endian value in head bytes 6..7. Other heads are skipped and take no
     * body bytes.
     */
    private static final int MAGIC_HRM_INTERVAL = 0x9012;//固定值
    private static final int PACKET_LENGTH = 16;
    private static final int HEAD_AMOUNT = 7;
    private static final int HEAD_LENGTH = 16;

    /**
     * Bytes per point. It is static and rewritten on each transfer, so it holds the size chosen by
     * the latest allPacketsReceived call.
     */
    private static int BPM_LENGTH = 4;
    /**
     * Row type for the current transfer. It is set together with BPM_LENGTH and read while
     * formatting points.
     */
    private int type;


    @Override
    protected void allPacketsReceived(SparseArray<byte[]> packets) {
        if (isEmptyData(packets)) {
            if (L.isDebug)
                L.i("allPacketsReceived: is empty data----------------");
            return;
        }

        //带血压时每个数据点还包含收缩压和舒张压
        if (BleSportsApplication.getInstance().haveFunctionBp()) {
            BPM_LENGTH = 8;
            type = HrmIntervalBiz.TYPE_HRM_BP;
        } else {
            BPM_LENGTH = 4;
            type = HrmIntervalBiz.TYPE_HRM;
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
        //时间戳，心率数量
        int timeStamp = ByteUtil.getUIntLessEndian(oneRecord[0], oneRecord[1], oneRecord[2], oneRecord[3]);
        int bpmCount = ByteUtil.getUIntLessEndian(oneRecord[4], oneRecord[5]);
        if (bpmCount > 0 && bpmCount != 0xFFFF) {
            //bpmCount有效
            StringBuilder sb = new StringBuilder();    //每次创建新的,用于存放一条数据的bpm_array
            int count = getBpmArray(oneRecord, sb);
            String bpmArray = sb.toString();
            if (L.isDebug) {
                L.d("saveOneRecord: date=%s,count=%d, bpmArray=%s", DateUtil.getDateTimeStringFromSecondOverY1970(timeStamp), count, bpmArray);
            }
            //保存到数据库
            HrmIntervalEntity intervalData = new HrmIntervalEntity();
            // Only the date part of the timestamp is kept, so the record maps to one day row.
            // HrmIntervalBiz inserts it when the day is new and overwrites only today's row.
            intervalData.setDate(DateUtil.getCompatDateStringFromSecondOverY1970(timeStamp));
            intervalData.setCount(count);
            intervalData.setBpm_array(bpmArray);
            intervalData.setType(type);
            HrmIntervalBiz.getInstance().saveHrmData(intervalData);
        }
    }

    private int getBpmArray(byte[] oneRecord, StringBuilder bpmArray) {
        if (L.isDebug) {
            L.d("getBpmArray: oneRecord="+ ByteUtil.toHexString(oneRecord));
        }
        int count = 0;

        //当天重置
        int lastMinuteOfDay = 0;
        // Steps one whole point at a time from the end of the head. The body length is a multiple
        // of BPM_LENGTH, so j+2, and j+4 with blood pressure, stay inside the array.
        for (int j = HEAD_LENGTH; j < oneRecord.length; j += BPM_LENGTH) {
            int hour = ByteUtil.getUInt(oneRecord[j]);    //小时
            int minute = ByteUtil.getUInt(oneRecord[j + 1]);    //分钟
            int bpm = ByteUtil.getUInt(oneRecord[j + 2]);    //心率

            // Points with 0xFF in hour, minute or bpm, or with bpm 0, are dropped and do not move
            // lastMinuteOfDay.
            if (hour != 0xFF && minute != 0xFF && bpm != 0xFF && bpm != 0) {
                //bpm有效
                int currentMinuteOfDay = hour * 60 + minute;
                // On a backward jump, everything kept so far is discarded. Points 23:50 then 00:10
                // give 1430 then 10, so only 00:10 and later remain and count restarts at 1.
                if (currentMinuteOfDay < lastMinuteOfDay) {
                    //时间回退时只保留之后的数据
                    count = 0;
                    bpmArray.setLength(0);
                }
                count++;
                //生成bpm_array
                bpmArray.append(StringUtils.formatUS("%d%s%d%s%d", hour, ":", minute, ":", bpm));

                // Blood pressure is appended only for TYPE_HRM_BP, giving for example
                // 8:30:72:120:80 instead of 8:30:72.
                if (type == HrmIntervalBiz.TYPE_HRM_BP) {
                    int bpSystolic = ByteUtil.getUInt(oneRecord[j + 3]);
                    int bpDiastolic = ByteUtil.getUInt(oneRecord[j + 4]);
                    bpmArray.append(StringUtils.formatUS("%s%d%s%d", ":", bpSystolic, ":", bpDiastolic));
                }
                bpmArray.append(",");
                lastMinuteOfDay = currentMinuteOfDay;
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
            byte[] head = packets.get(i + 1);//包序号从1开始
            ByteUtil.copyBytesInto(headData, i * PACKET_LENGTH, head);
        }

        return headData;
    }

    /**
     * 根据数据包找出所有BpmArray数据
     */
    private byte[] getAllHrmData(SparseArray<byte[]> packets) {
        // Body bytes are all packets after the seven heads, 16 bytes each. Keys 8..size are read,
        // so the keys are expected to run from 1 without gaps.
        int packetCount = packets.size() - HEAD_AMOUNT;
        int dataLength = packetCount * PACKET_LENGTH;
        if (L.isDebug) {
            L.d("getAllHrmData: headPacketCount=%d, dataLength=%d, totalPacket=%d", HEAD_AMOUNT, dataLength, packets.size());
        }
        byte[] hrmData = new byte[dataLength];
        for (int i = HEAD_AMOUNT; i < packets.size(); i++) {
            byte[] packet = packets.get(i + 1);
            ByteUtil.copyBytesInto(hrmData, (i - HEAD_AMOUNT) * PACKET_LENGTH, packet);
        }
        return hrmData;
    }

    /**
     * 大包中操作所有录记
     */
    private ArrayList<byte[]> getAllRecordFromPackets(SparseArray<byte[]> packets) {
        ArrayList<byte[]> records = new ArrayList<>();

        byte[] allHeadData = getAllHeadData(packets);
        if (L.isDebug) {
            L.d("getAllRecordFromPackets: allHeadData=" + ByteUtil.toHexString(allHeadData));
        }

        byte[] allHrmData = getAllHrmData(packets);
        if (L.isDebug) {
            L.d("getAllRecordFromPackets: allHrmData=" + ByteUtil.toHexString(allHrmData));
        }

        int currentOffset = 0;

        // Heads are walked in order, and currentOffset grows only for accepted heads. With 4-byte
        // points, valid heads with counts 3 and 2 take body bytes 0..11 and 12..19.
        for (int i = 0; i < allHeadData.length; i += PACKET_LENGTH) {
            //一条记录
            int bpmCount = ByteUtil.getUIntLessEndian(allHeadData[i + 4], allHeadData[i + 4 + 1]);
            int magicNumber = ByteUtil.getUIntLessEndian(allHeadData[i + 6], allHeadData[i + 6 + 1]);
            boolean isDataValid = (magicNumber == MAGIC_HRM_INTERVAL);

            if (L.isDebug) {
                L.i("isDataValid=%s, bpmCount=%d, magic=%s", isDataValid, bpmCount, ByteUtil.toHexString(magicNumber));
            }
            if (isDataValid && bpmCount > 0 && bpmCount != 0xFFFF) { //数据有效
                int bodyLength = BPM_LENGTH * bpmCount;
                // Each record is the 16-byte head followed by its points, the layout that
                // saveOneRecord and getBpmArray read.
                byte[] record = new byte[bodyLength + PACKET_LENGTH];
                //hrm数据的开始 16(包的头部)
                ByteUtil.copyBytesInto(record, 0, allHeadData, i, PACKET_LENGTH);
                ByteUtil.copyBytesInto(record, PACKET_LENGTH, allHrmData, currentOffset, bodyLength);
                if (L.isDebug) {
                    L.d("getAllRecordFromPackets: allHrmData.length=%d, hrmOffset=%d, hrmDataLength=%d, bpmCount=%d", allHrmData.length, currentOffset, bodyLength, bpmCount);
                }
                currentOffset += bodyLength;
                records.add(record);
            }
        }

        return records;
    }

}
