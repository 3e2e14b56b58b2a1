/*
 * Encodes commands for a device that accepts fixed 20-byte frames: byte 0 is the command code,
 * byte 1 the data length, and the data follows from byte 2, with zero padding. All frames are
 * written to one command characteristic through BleGoogleManager. The overloads pack one or two
 * int values, or a byte array, into a frame and then either write it directly or pass it to
 * BleOperation's mass-data read helpers. OnSportsMassDataListener fixes the reply layout: the
 * packet amount is read from bytes 0–1, the index from bytes 2–3, and the payload runs from byte 4
 * to the end. Extra helpers flatten the payloads into one array and process them in 16-byte
 * records.
 */
package com.jaltatec.library.ble.operation;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.util.SparseArray;

import com.jaltatec.library.ble.BleGoogleManager;
import com.jaltatec.library.ble.NordicBleUUID;
import com.jaltatec.library.utils.ByteUtil;
import com.jaltatec.library.utils.zhy.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BleSportsOperation extends BleOperation {

    public BleSportsOperation(Context context, BleGoogleManager bleManager) {
        super(context, bleManager);
    }

    /**
     * Encodes a data length of 1 and a single data byte.
     */
    protected void writeCmdOfFixedDataLength(int cmdCode, int value) {
        writeCmd(cmdCode, 1, value);
    }

    protected void writeCmdOfFixedDataLength(int cmdCode, int value1, int value2) {
        writeCmd(cmdCode, 2, value1, value2);
    }


    /**
     * dataLength is written as given and is not checked against how many data bytes follow.
     */
    protected void writeCmd(int cmdCode, int dataLength, int value1, int value2) {
        byte[] data = new byte[2];
        // The cast keeps only the low 8 bits. For example, 300 (0x12C) becomes 0x2C.
        data[0] = (byte) value1;
        data[1] = (byte) value2;
        writeCmd(cmdCode, dataLength, data);
    }

    protected byte[] buildCmd(int cmdCode, int dataLength, int value1, int value2) {
        byte[] data = new byte[2];
        data[0] = (byte) value1;
        data[1] = (byte) value2;
        return buildCmd(cmdCode, dataLength, data);
    }

    protected void writeCmd(int cmdCode, int dataLength, int value) {
        byte[] data = new byte[1];
        data[0] = (byte) value;
        writeCmd(cmdCode, dataLength, data);
    }

    protected byte[] buildCmd(int cmdCode, int dataLength, int value) {
        byte[] data = new byte[1];
        data[0] = (byte) value;
        return buildCmd(cmdCode, dataLength, data);
    }


    protected void writeCmd(int cmdCode, int dataLength, byte[] data) {
        writeCmd(buildCmd(cmdCode, dataLength, data));
    }

    /**
     * 命令固定20个字节: 第1个字节为命令码, 第2个字节为数据长度, 之后为数据
     */
    protected byte[] buildCmd(int cmdCode, int dataLength, byte[] data) {
        // Starts as 20 zero bytes, so anything past the data stays zero padding.
        byte[] cmd = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};

        cmd[0] = (byte) cmdCode;
        cmd[1] = (byte) dataLength;
        // Data is copied from offset 2, which leaves 18 bytes of room.
        ByteUtil.copyBytesInto(cmd, 2, data);
        return cmd;
    }

    @Override
    protected void writeCmd(byte[] cmd) {
        // Anything that is not exactly 20 bytes is dropped. The only trace is a log line in debug
        // builds.
        if (cmd == null || cmd.length != 20) {
            if (L.isDebug) {
                L.e("writeCmd: cmd is invalid, cmd=%s", Arrays.toString(cmd));
            }
            return;
        }
        // Uses the manager's default write overload. writeCmdNoResponse instead passes
        // WRITE_TYPE_NO_RESPONSE explicitly.
        bleManager.writeCharacristic(cmd, NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_CMD_UUID);
        if (L.isDebug) {
            L.d("writeCmd:" + ByteUtil.toHexString(cmd));
        }
    }

    protected void writeCmdNoResponse(byte[] cmd) {
        if (cmd == null || cmd.length != 20) {
            if (L.isDebug) {
                L.e("writeCmd: cmd is invalid, cmd=%s", Arrays.toString(cmd));
            }
            return;
        }
        bleManager.writeCharacristic(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, cmd, NordicBleUUID.UDS_SERVICE_UUID, NordicBleUUID.UDS_CHAR_CMD_UUID);
        if (L.isDebug) {
            L.v("writeCmdNoResponse:" + ByteUtil.toHexString(cmd));
        }
    }

    protected void writeCmdOfReadMassDataInQueue(int cmdCode, int dataLength, byte[] data, OnMassDataListener massDataListener) {
        writeCmdOfReadMassDataInQueue(buildCmd(cmdCode, dataLength, data), massDataListener);
    }


    protected void writeCmdOfReadMassDataInQueue(int cmdCode, int dataLength, int value, OnMassDataListener massDataListener) {
        writeCmdOfReadMassDataInQueue(buildCmd(cmdCode, dataLength, value), massDataListener);
    }

    protected void writeCmdOfReadMassDataInQueue(int cmdCode, int dataLength, int value1, int value2, OnMassDataListener massDataListener) {
        writeCmdOfReadMassDataInQueue(buildCmd(cmdCode, dataLength, value1, value2), massDataListener);
    }

    protected void writeCmdOfReadMassDataInTransaction(int cmdCode, int dataLength, int value1, int value2, OnMassDataListener massDataListener) {
        writeCmdOfReadMassDataInTransaction(buildCmd(cmdCode, dataLength, value1, value2), massDataListener);
    }

    protected void writeCmdOfReadMassData(int cmdCode, int dataLength, byte[] data, OnMassDataListener massDataListener) {
        writeCmdOfReadMassData(buildCmd(cmdCode, dataLength, data), massDataListener);
    }


    public void writeCmdOfReadMassData(int cmdCode, int dataLength, int value, OnMassDataListener massDataListener) {
        writeCmdOfReadMassData(buildCmd(cmdCode, dataLength, value), massDataListener);
    }

    protected void writeCmdOfReadMassData(int cmdCode, int dataLength, int value1, int value2, OnMassDataListener massDataListener) {
        writeCmdOfReadMassData(buildCmd(cmdCode, dataLength, value1, value2), massDataListener);
    }




    /**
     * 运动数据的同步回调
     */
    public static abstract class OnSportsMassDataListener extends OnMassDataListener {


        @Override
        protected boolean validateData(byte[] dataArray) {
            // Indices are 1-based. Example with amount 5 and packets 1, 2, 4, 5 arriving: packet 5
            // ends the transfer, but the count is 4, which is not 5, so validation fails and the
            // command is retried.
            return receivedPacketsCount == packetAmount && packetIndex == packetAmount;
        }

        @Override
        protected int getPacketIndex(byte[] value) {
            // Reads bytes 0–3 through ByteUtil, so every packet must be at least 4 bytes long.
            return ByteUtil.getUIntLessEndian(value[2], value[3]);
        }

        @Override
        protected int getPacketAmount(byte[] value) {
            return ByteUtil.getUIntLessEndian(value[0], value[1]);
        }

        @Override
        protected byte[] getWorkData(byte[] value) {
            // Everything after the 4 header bytes is payload. A 4-byte packet gives an empty
            // payload.
            return Arrays.copyOfRange(value, 4, value.length);
        }

        @Override
        protected boolean isTransferFinished(byte[] value) {
            // Ends the transfer when the last index arrives or when the count reaches the amount,
            // whichever happens first. A packet lost before the last one still ends the transfer.
            return packetIndex == packetAmount || receivedPacketsCount == packetAmount;
        }

        /**
         * 将SparseArray中的数据所有数据全部放入List中
         * 比如SparseArray<byte[]>有四个key对应的value为[1,2,3],[4,5],[6,7,5,4],[8,3]
         * 则返回一个Byte[]为[1,2,3,4,5,6,7,5,4,8,3]
         *
         * @param workDataSparseArray 要转换的数据SparseArray
         * @param startIndex          从第几个key开始
         * @param endIndex            从第几个key结束
         * @return 返回一个Byte[]
         */
        protected Byte[] convert2ByteArray(SparseArray<byte[]> workDataSparseArray, int startIndex, int endIndex) {
            List<Byte> byteArray = new ArrayList<Byte>();
            // The end key is included. Missing keys give null and are skipped, so gaps just
            // shorten the result.
            for (int i = startIndex; i <= endIndex; i++) {
                byte[] bytes = workDataSparseArray.get(i);
                for (int j = 0; bytes != null && j < bytes.length; j++) {
                    byteArray.add(bytes[j]);
                }
            }
            Byte[] result = new Byte[byteArray.size()];
            byteArray.toArray(result);
            return result;
        }

        /**
         * 将byte2Byte里面每16个字节去掉其中的第一个字节后所有的字节组成一个byte[]
         *
         * @param byte2Byte 源数据
         * @return 新的byte数组
         */
        protected byte[] removeFirstByteForEvery16Byte(Byte[] byte2Byte) {
            // Drops one byte for each started 16-byte block. For example, length 35 has blocks at
            // 0, 16 and 32, so (35 + 15) / 16 = 3 are dropped and the result has 32 bytes.
            byte[] result = new byte[byte2Byte.length - (byte2Byte.length + 15) / 16];
            int index = 0;
            for (int i = 0; i < byte2Byte.length; i++) {
                if (i % 16 == 0) continue;
                result[index] = byte2Byte[i];
                index++;
            }
            return result;
        }

        /**
         * 取出每16个字节的第一个byte(数据的index)
         *
         * @param byte2Byte convert2ByteArray返回结果
         * @return 每16个字节第一个byte的index的有序Byte数组
         */
        protected Byte[] getDataIndexForEvery16Byte(Byte[] byte2Byte) {
            List<Byte> dataIndexList = new ArrayList<Byte>();
            for (int i = 0; i < byte2Byte.length; i+=16) {
                // Only consecutive repeats are collapsed. An index that comes back after a
                // different one is added again.
                if (i==0 || dataIndexList.get(dataIndexList.size()-1) != byte2Byte[i]){ //跳过与上一个相同的index
                    dataIndexList.add(byte2Byte[i]);
                }
            }
            Byte[] dataIndexArray = new Byte[dataIndexList.size()];
            dataIndexList.toArray(dataIndexArray);
            return dataIndexArray;
        }

        protected int getNexDataIndex(int forEveryXByte) {
            // Rounds up to the next multiple of 15. For example, 16 → 30, 30 → 30 and 0 → 0.
            int remainder = forEveryXByte % 15;

            if (remainder != 0) {
                forEveryXByte += (15 - remainder);
            }
            return forEveryXByte;
        }

        protected boolean isEmptyData(SparseArray<byte[]> workDataSparseArray) {
            //workDataSparseArray只有1个entry且entry.value的字节都为0代表flash空
            if (workDataSparseArray == null || workDataSparseArray.size() == 0) {
                return true;
            } else if (workDataSparseArray.size() == 1) {
                // With a single packet, the payload is looked up at key 1, the index of the first
                // packet in this layout. Any non-zero byte means the data is not empty; two or
                // more packets always count as not empty.
                byte[] dataBytes = workDataSparseArray.get(1);
                for (int i = 0; i < dataBytes.length; i++) {
                    if (dataBytes[i] != 0) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }




}
