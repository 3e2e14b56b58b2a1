/*
 * Sends a byte array to the device in 4 KB blocks, each written as 256 sixteen-byte packets
 * followed by one CRC frame, with the last block padded with zeros. It reuses the buffer-size and
 * acknowledgement handshake of WriteMassData2Device. A block goes out only when the device reports
 * room for a whole block, and a timeout is armed for each block. The CRC frame carries a final
 * mode and the real data length only after the last block. On completion it broadcasts
 * BROADCAST_4K_DATA_FINISH locally and closes the operation's debug writer.
 */
package com.jaltatec.library.ble.operation;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jaltatec.library.utils.ByteUtil;
import com.jaltatec.library.utils.CRC;
import com.jaltatec.library.utils.zhy.L;

import java.util.Arrays;

public class Write4kData2Device<T extends BleWrite4kOperation> extends WriteMassData2Device<T> {

	public static final String BROADCAST_4K_DATA_FINISH = "com.jaltatec.library.ble.BROADCAST_4K_DATA_FINISH";
	private static final int _4K = 4 * 1024;

	public Write4kData2Device(Context context, T bleOperation, byte[] data) {
		super(context, bleOperation, data);
		// The superclass constructor has already called initPacketAmount, which here depends only
		// on constants.
		bleOperation.openDebugWriter();
	}

	@Override
	protected void initPacketAmount(byte[] realData) {
		int totalDataLength = realData.length;
		int dataBytesInOnePacket = getDataLengthInOnePacket();

		// Rounds the length up to whole 4 KB blocks so the packet count covers the zero padding;
		// e.g. 5000 bytes gives 2 blocks, 8192 bytes and 512 packets, and an empty array gives 0
		// packets.
		int totalKBytes = totalDataLength / _4K;
		if (totalDataLength % _4K != 0) {
			totalKBytes++;
		}
		totalDataLength = totalKBytes * _4K;// data which has enough bytes to
											// make 4K bytes

		allPacketAmount = totalDataLength / dataBytesInOnePacket;
		if (totalDataLength % dataBytesInOnePacket != 0) {
			allPacketAmount++;
		}
		if (L.isDebug) {
			L.i("will write total %d bytes, %d bytes in one packet, packetAmount=%d", realData.length,
					dataBytesInOnePacket, allPacketAmount);
		}
		if (L.isDebug) {
			L.v("real data=%s", ByteUtil.toHexString(realData));
		}
	}

	private void writeCrcPacket(byte[] realData, int packetIndex) {
		int crc = CRC.crc16_compute(realData);
		if (L.isDebug) {
			L.i("crc=%d", crc);
		}
		// Intermediate blocks send mode 0 and length 0 in their CRC frame.
		writeLastCrcPacket(packetIndex, crc, 0, 0);
	}

	private void writeLastCrcPacket(byte[] realData, int packetIndex, int totalDataLength) {
		int crc = CRC.crc16_compute(realData);
		if (L.isDebug) {
			L.i("crc=%d", crc);
		}
		// The last block's CRC frame is sent with mode 0x0101 and the unpadded data length.
		int mode = (0x0100 | 1);
		int totalBytes = totalDataLength;
		writeLastCrcPacket(packetIndex, crc, mode, totalBytes);
	}

	private void writeLastCrcPacket(int packetIndex, int crc, int mode, int totalDataLength) {
		bleOperation.writeCrcPacket(packetIndex, crc, mode, totalDataLength);
	}

	@Override
	protected void writeOnePacket(int packetAmount, int packetIndex, byte[] realData) {
		bleOperation.writeDataPacket(realData, packetIndex);
	}

	private int getPacketOf4kData() {
		// 4096 / 16 gives 256 packets per block.
		int packetOf4kData = _4K / getDataLengthInOnePacket();
		if (_4K % getDataLengthInOnePacket() != 0) {
			packetOf4kData++;
		}

		return packetOf4kData;
	}

	@Override
	protected void doWriteDataOfBufferSize(int bufferSize) {
		int packerOf4kData = getPacketOf4kData();
		// A buffer smaller than a whole block is treated as busy: the buffer size is read again
		// after a delay instead of sending a partial block.
		if (bufferSize < packerOf4kData) {
			if (L.isDebug) {
				L.i("doWriteDataOfBufferSize: buffer size=" + bufferSize + ", need=" + packerOf4kData);
			}
			doBufferSizeBusy(false);
		} else {
			willWritePackets = packerOf4kData;
			int startIndex = (writingPacketIndex) * getDataLengthInOnePacket();
			// Arms a timeout of 256 × 100 ms = 25600 ms; the ack listener cancels it, otherwise
			// the timeout finishes the transfer.
			addWriteTimeout(willWritePackets);
			for (int i = 0; i < willWritePackets; i++) {
				int startHereIndex = writingPacketIndex * getDataLengthInOnePacket();
				// Packets past the end of the real data go out with an empty payload, so the
				// frames hold zeros that match the padding in the CRC input.
				if (startHereIndex >= data.length) {
					writeOnePacket(allPacketAmount, writingPacketIndex + 1, new byte[0]);
				} else {
					int endHereIndex = startHereIndex + getDataLengthInOnePacket();
					if (endHereIndex > data.length) {
						endHereIndex = data.length;
					}
					byte[] realData = Arrays.copyOfRange(data, startHereIndex, endHereIndex);
					writeOnePacket(allPacketAmount, writingPacketIndex + 1, realData);
				}
				writingPacketIndex++;
			}

			if (writingPacketIndex >= allPacketAmount) {
				if (L.isDebug) {
					L.i(" all data write finish, packetAmount=" + allPacketAmount + ", packetIndex=" + writingPacketIndex);
				}
				// copyOfRange pads with zeros past the end of data, so the CRC always covers a
				// full 4096-byte block.
				writeLastCrcPacket(Arrays.copyOfRange(data, startIndex, startIndex + _4K),
						getCrcPacketIndex(writingPacketIndex), data.length);
			} else if (writingPacketIndex < allPacketAmount) {
				if (L.isDebug) {
					L.i(" write will continue, packetAmount=" + allPacketAmount + ", packetIndex=" + writingPacketIndex);
				}
				writeCrcPacket(Arrays.copyOfRange(data, startIndex, startIndex + _4K),
						getCrcPacketIndex(writingPacketIndex));
			}
		}
	}

	/**
	 * Adds one per completed block to the count of data packets sent: after the first block 256
	 * becomes 257, and after the second 512 becomes 514.
	 */
	private int getCrcPacketIndex(int realIndex) {
		int packetOf4kData = getPacketOf4kData();
		int k = realIndex / packetOf4kData;

		return realIndex + k;
	}

	@Override
	protected void finishWriteData() {
		super.finishWriteData();
		// The broadcast follows the base class completing the queued command.
		sendMassDataFinishBroadcast();
		bleOperation.closeDebugWriter();
	}

	public void sendMassDataFinishBroadcast() {
		Intent intent = new Intent(BROADCAST_4K_DATA_FINISH);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	@Override
	protected int getDataLengthInOnePacket() {
		return BleWrite4kOperation.DATA_BYTES_IN_ONE_PACKET;
	}

	@Override
	protected int getTimeout(int willWritePackets) {
		// 100 ms per packet, which is 25600 ms for a full block, in place of the base rate of 13
		// packets per second.
		return 100 * willWritePackets;
	}
}
