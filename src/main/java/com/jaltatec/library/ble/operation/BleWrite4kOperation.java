/*
 * Frames outgoing transfer packets as fixed 20-byte commands sent without response, each starting
 * with a subclass-supplied command byte and a three-byte packet index; data frames then carry up
 * to 16 payload bytes, CRC frames a checksum, a mode word and a total length.
 */
package com.jaltatec.library.ble.operation;

import android.content.Context;

import com.jaltatec.library.ble.BleGoogleManager;
import com.jaltatec.library.utils.ByteUtil;
import com.jaltatec.library.utils.zhy.L;

import java.io.BufferedOutputStream;
import java.io.File;

public abstract class BleWrite4kOperation extends BleSportsOperation {

	private static final boolean DEBUG = false;
	private BufferedOutputStream writer;
	public static final int DATA_BYTES_IN_ONE_PACKET = 16;

	public BleWrite4kOperation(Context context, BleGoogleManager bleManager) {
		super(context, bleManager);
	}

	/**
	 * The crc lands at offset 4, the mode at offset 8 and the total length at offset 10; bytes not
	 * written stay zero.
	 */
	public void writeCrcPacket(int packetIndex, int crc, int mode, int totalDataLegth) {
		byte[] data = new byte[20];
		data[0] = getCmdCode();
		ByteUtil.copyBytesInto(data, 1, ByteUtil.getUINT32Bytes(packetIndex), 3);
		int i = 4;
		ByteUtil.copyBytesInto(data, i, ByteUtil.getUINT16Bytes(crc));
		ByteUtil.copyBytesInto(data, (i + 2 + 2), ByteUtil.getUINT16Bytes(mode));
		ByteUtil.copyBytesInto(data, (i + 2 + 2 + 2), ByteUtil.getUINT32Bytes(totalDataLegth));
		writeCmdNoResponse(data);
	}

	public void writeDataPacket(byte[] data, int packetIndex) {
		// Null or oversized payloads are logged and dropped without sending; shorter payloads
		// leave zeros after them in the frame, and an empty one gives an all-zero payload.
		if (data == null || data.length > DATA_BYTES_IN_ONE_PACKET) {
			L.e("data cant be null and must <= %d bytes", DATA_BYTES_IN_ONE_PACKET);
			return;
		}
		byte[] realData = new byte[20];
		realData[0] = getCmdCode();
		ByteUtil.copyBytesInto(realData, 1, ByteUtil.getUINT32Bytes(packetIndex), 3);
		ByteUtil.copyBytesInto(realData, 4, data);
		writeCmdNoResponse(realData);
	}

	protected abstract byte getCmdCode();

	public void openDebugWriter() {
	}

	protected abstract File getDebugFile() throws Exception;

	public void closeDebugWriter() {
	}
}
