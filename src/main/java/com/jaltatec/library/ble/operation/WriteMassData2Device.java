/*
 * Drives a flow-controlled write of a byte array to the device as a queued mass-data command. Each
 * round reads the device's free buffer size, then writes as many packets as fit, followed by a
 * CRC16 packet over that batch. It then waits for an ack packet: ACK moves on, NACK rewinds and
 * resends the batch, and STOP ends the transfer. Once all packets are acknowledged, a final buffer
 * read with the finish flag completes the queued command, and a zero buffer size retries after one
 * second. The two listeners alternate, with the buffer listener installing the ack listener before
 * it handles its reply.
 */
package com.jaltatec.library.ble.operation;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.jaltatec.library.utils.ByteUtil;
import com.jaltatec.library.utils.CRC;
import com.jaltatec.library.utils.zhy.L;

import java.util.Arrays;

public abstract class WriteMassData2Device<T extends BleSportsOperation> extends BleOperation.MassDataCmd {

	/**
	 * Rate used by the default getTimeout.
	 */
	private static final int WRITE_PACKET_IN_1_SECOND = 13;
	protected T bleOperation;
	protected byte[] data;
	protected int allPacketAmount;
	protected int writingPacketIndex;
	protected Context mContext;
	protected Handler mHandler;
	protected int willWritePackets;

	public WriteMassData2Device(Context context, T bleOperation, byte[] data) {
		mContext = context;
		this.bleOperation = bleOperation;
		this.data = data;
		// The Handler binds to the constructing thread's Looper, so retries and the write timeout
		// run on that thread.
		mHandler = new Handler();
		// Called from the constructor, so subclass overrides run before their own constructor
		// bodies.
		initPacketAmount(data);
	}

	/**
	 * same as above, with a custom command timeout
	 */
	public WriteMassData2Device(Context context, T bleOperation, byte[] realData, int timeoutMillis) {
		this(context, bleOperation, realData);
		this.timeoutMillis = timeoutMillis;
	}

	protected void initPacketAmount(byte[] data2) {
		int totalDataLength = data2.length;
		int dataBytesInOnePacket = getDataLengthInOnePacket();

		allPacketAmount = totalDataLength / dataBytesInOnePacket;
		if (totalDataLength % dataBytesInOnePacket != 0) {
			allPacketAmount++;
		}
		if (L.isDebug) {
			L.i("will write total %d bytes, %d bytes in one packet, packetAmount=%d", totalDataLength,
					dataBytesInOnePacket, allPacketAmount);
		}
		if (L.isDebug) {
			L.v("real data=%s", ByteUtil.toHexString(data2));
		}
	}

	private void beginWriteData() {
		writeCmdOfReadBufferSize(false);
	}

	class OnBufferSizeMassDataListener extends BleSportsOperation.OnSportsMassDataListener {

		private boolean isCheckingWriteFinish;

		public OnBufferSizeMassDataListener(boolean isCheckingWriteFinish) {
			this.isCheckingWriteFinish = isCheckingWriteFinish;
		}

		@Override
		protected void allPacketsReceived(SparseArray<byte[]> receivedPackets) {
			// Installs the ack listener first, so the device's reply to the packets written below
			// reaches OnAckMassDataListener.
			setNotifyingMassDataListener(new OnAckMassDataListener());

			byte[] temp = receivedPackets.valueAt(0);
			// The buffer size, in packets, comes from the first two bytes of the first received
			// packet.
			int bufferSize = ByteUtil.getUIntLessEndian(temp[0], temp[1]);
			if (isCheckingWriteFinish) {
				if (L.isDebug) {
					L.i("after writing data, check device buffer size, buffer size=%d packet", bufferSize);
				}
			} else {
				if (L.isDebug) {
					L.i("before writing data, check device buffer size, buffer size=%d packet", bufferSize);
				}
			}

			onGetBufferSize(bufferSize, isCheckingWriteFinish);
		}

		@Override
		protected boolean validateData(byte[] packetValue) {
			return true;
		}

		@Override
		protected boolean shouldSetAccurateTimeout() {
			return false;
		}

		@Override
		protected boolean isTransferFinished(byte[] temp) {
			return true;
		}
	}

	private void onGetBufferSize(int bufferSize, boolean isCheckingWriteFinish) {
		// Zero means busy, so the size is read again after one second with the same flag; a
		// non-zero size during the finish check completes the transfer, and otherwise a batch
		// starts.
		if (isBufferSizeBusy(bufferSize)) {
			doBufferSizeBusy(isCheckingWriteFinish);
		} else if (isCheckingWriteFinish) {
			finishWriteData();
		} else {
			doWriteDataOfBufferSize(bufferSize);
		}
	}

	/**
	 * write crc16 result of data
	 */
	private void writeCrcPacket(int packetAmount, int packetIndex, byte[] data) {
		// The CRC is sent as a two-byte payload through writeOnePacket, like the data packets.
		int crc = CRC.crc16_compute(data);
		if (L.isDebug) {
			L.i("crc=%d", crc);
		}
		if (L.isDebug) {
			L.v("all data length=%d, data=%s", data.length, ByteUtil.toHexString(data));
		}
		writeOnePacket(packetAmount, packetIndex, ByteUtil.getUINT16Bytes(crc));
	}

	protected void doWriteDataOfBufferSize(int canWritePackets) {
		int remainPackets = allPacketAmount - writingPacketIndex;
		// The batch is the smaller of the buffer size and the remaining packets; e.g. 10 packets
		// in total, 4 already sent and a buffer of 8 gives 6.
		willWritePackets = canWritePackets > remainPackets ? remainPackets : canWritePackets;
		if (L.isDebug) {
			L.i("remain %d packet to write, buffer size=%d packet, this time will write %d packet", remainPackets,
					canWritePackets, willWritePackets);
		}
		for (int i = 0; i < willWritePackets; i++) {
			int startIndex = writingPacketIndex * getDataLengthInOnePacket();
			int endIndex = startIndex + getDataLengthInOnePacket();
			if (endIndex > data.length) {
				endIndex = data.length;
			}
			byte[] realData = Arrays.copyOfRange(data, startIndex, endIndex);
			// Indices are 1-based, and the announced amount counts one extra packet for the CRC.
			writeOnePacket(allPacketAmount + 1, writingPacketIndex + 1, realData);
			writingPacketIndex++;
		}
		// The CRC packet always carries index allPacketAmount + 1 and covers only this batch's
		// bytes; copyOfRange zero-pads past the end of data when the last packet is short.
		writeCrcPacket(allPacketAmount + 1, allPacketAmount + 1,
				Arrays.copyOfRange(data, (writingPacketIndex - willWritePackets) * getDataLengthInOnePacket(),
						writingPacketIndex * getDataLengthInOnePacket()));
		if (writingPacketIndex == allPacketAmount) {
			if (L.isDebug) {
				L.i("all gatt cmd of mass data write cmd added into gatt queue, packetAmount=" + allPacketAmount);
			}
		} else if (writingPacketIndex < allPacketAmount) {
			if (L.isDebug) {
				L.i(" write will continue, packetAmount=" + allPacketAmount + ", packetIndex=" + writingPacketIndex);
			}
		} else {
			if (L.isDebug) {
				L.e(" packetIndex > packetAmount !!!!!");
			}
		}
	}

	class OnAckMassDataListener extends BleSportsOperation.OnSportsMassDataListener {

		private static final int STOP = 3;
		private static final int NACK = 2;
		private static final int ACK = 1;

		@Override
		protected boolean validateData(byte[] packetValue) {
			return true;
		}

		@Override
		protected void allPacketsReceived(SparseArray<byte[]> receivedPackets) {
			// Cancels the write timeout before parsing the reply.
			onGetAck();
			// ack packet: | flag | ack | crc-Index | crc value |
			byte[] temp = receivedPackets.valueAt(0);
			// Reply layout: flag in bytes 0-1, ack code in byte 2, CRC packet index in bytes 3-5
			// and crc in bytes 6-7; only the ack code steers the flow.
			int flag = ByteUtil.getUIntLessEndian(temp[0], temp[1]);
			int ack = ByteUtil.getUInt(temp[2]);
			int crcPacketIndex = ByteUtil.getUIntLessEndian(temp[3], temp[4], temp[5]);

			int crc = ByteUtil.getUIntLessEndian(temp[6], temp[7]);
			if (L.isDebug) {
				L.d("flag=%s,ack=%d, crcPacketIndex=%d, allPacketAmount=%d, dataPacketIndex=%d, crc=%d",
						ByteUtil.toHexString(flag), ack, crcPacketIndex, allPacketAmount, writingPacketIndex, crc);
			}
			if (ack == ACK) {
				// After the last batch, the buffer read is flagged as the finish check, so a
				// non-zero size ends the transfer.
				if (writingPacketIndex >= allPacketAmount) {
					writeCmdOfReadBufferSize(true);
				} else {
					writeCmdOfReadBufferSize(false);
				}
			} else if (ack == NACK) {
				// Rewinds by the last batch size so the next buffer read resends the same packets.
				writingPacketIndex -= willWritePackets;
				writeCmdOfReadBufferSize(false);
			} else if (ack == STOP) {
				// STOP goes straight to the finish check even if packets remain; any other ack
				// code sends nothing further.
				writeCmdOfReadBufferSize(true);
			}
		}

		@Override
		protected boolean shouldSetAccurateTimeout() {
			return false;
		}

		@Override
		protected boolean isTransferFinished(byte[] temp) {
			return true;
		}

	}

	/**
	 * write one data packet
	 */
	protected abstract void writeOnePacket(int packetAmount, int packetIndex, byte[] realData);

	protected abstract int getDataLengthInOnePacket();

	protected void finishWriteData() {
		// Completes the queued command only while isInQueue is set, removing its command timeout
		// first.
		if (isInQueue) {
			removeTimeoutCallback();
			queuedCmdExecuteSucceed();
		}
	}

	protected void doBufferSizeBusy(final boolean isCheckingWriteFinish) {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				writeCmdOfReadBufferSize(isCheckingWriteFinish);
			}
		}, 1000);
	}

	@Override
	public void execute() {
		beginWriteData();
	}

	@Override
	public Class getListenerClass() {
		return bleOperation.getClass();
	}

	protected void writeCmdOfReadBufferSize(boolean isCheckingWriteFinish) {
		if (L.isDebug)
			L.i("read device buffer size...isCheckingWriteFinish=%s", isCheckingWriteFinish);
		// Requests the buffer size with a new listener carrying the finish flag, which decides
		// what its reply triggers.
		bleOperation.writeCmdOfReadMassData(0x12, 1, 1, new OnBufferSizeMassDataListener(isCheckingWriteFinish));
	}

	private boolean isBufferSizeBusy(int bufferSize) {
		boolean isBusy = bufferSize == 0;
		return isBusy;
	}

	protected void addWriteTimeout(int willWritePackets) {
		int timeout = getTimeout(willWritePackets);
		if (L.isDebug) {
			L.i("willWritePackets=%d, timeout=%d ms", willWritePackets, timeout);
		}
		mHandler.postDelayed(onWriteTimeout, timeout);
	}

	protected int getTimeout(int willWritePackets) {
		// Integer division: 256 packets give 19 × 1000 = 19000 ms, and fewer than 13 packets give
		// 0 ms.
		return willWritePackets / WRITE_PACKET_IN_1_SECOND * 1000;
	}

	protected void onGetAck() {
		removeWriteTimeout();
	}

	protected void removeWriteTimeout() {
		mHandler.removeCallbacks(onWriteTimeout);
	}

	private Runnable onWriteTimeout = new Runnable() {

		@Override
		public void run() {
			if (L.isDebug) {
				L.w("write 4k data timeout, device may no ACK command, just let continue...");
			}
			// On timeout the transfer is completed as a success without an ack.
			finishWriteData();
		}
	};
}
