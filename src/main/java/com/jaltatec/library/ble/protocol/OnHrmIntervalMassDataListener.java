/*
 * Parses a bulk transfer of timed heart-rate or blood-pressure history into TimerHrmBpHistoryData
 * and hands it to the data callback. Packets are keyed from 1: the first seven hold 16-byte record
 * heads and the rest hold sample bytes. getAllRecordFromPackets pairs each valid head with the
 * next run of samples, saveOneRecord decodes the record's date and count, and getBpmArray renders
 * the samples as text. The sample size is chosen from the function flag before parsing and is kept
 * in a static field shared by all instances.
 */
package com.jaltatec.library.ble.protocol;

import android.util.SparseArray;

import com.jaltatec.library.ble.operation.BleSportsOperation;
import com.jaltatec.library.utils.ByteUtil;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.trinea.StringUtils;
import com.jaltatec.library.utils.zhy.L;

import java.util.ArrayList;
import java.util.List;

public class OnHrmIntervalMassDataListener extends BleSportsOperation.OnSportsMassDataListener {

	/**
	 * 判断是否是有效数据的魔法数，若不是这个值，则表示数据解析错位或错误<br>
	 * 0x9012
	 */
	private static final int MAGIC_HRM_INTERVAL = 0x9012;

	/**
	 * 头部数据占用的包数。每个头部前4个字节为日期表示，接下来的2个字节表示共有多少个心率值，接下来的2个字节表示一个特定的魔法数，检验数据是否错位，最后8个
	 * 字节作为保留字节。
	 */
	private static final int HEAD_AMOUNT = 7;
	/** 一条记录头部的字节数 */
	private static final int HEAD_LENGTH = 16;
	/**
	 * Gives the bytes per packet, which place each packet at its offset in the head and sample
	 * buffers.
	 */
	private static final int PACKET_LENGTH = 16;
	/**
	 * Gives the bytes per sample entry. It is static and rewritten by allPacketsReceived, so it
	 * must be set before records are cut and read.
	 */
	private static int BPM_LENGTH = 4;
	/** 0,测心率 1.测血压 */
	private int type;
	/**
	 * Replaced by each saveHrmData call and filled by saveOneRecord.
	 */
	private List<TimerHrmBpHistoryData.OneRecord> recordList;

	@Override
	protected boolean shouldSetAccurateTimeout() {
		return false;
	}

	@Override
	protected void allPacketsReceived(SparseArray<byte[]> allData) {
		if (isEmptyData(allData)) {
			if (L.isDebug) {
				L.i("allPacketsReceived: is empty data----------------");
			}
			return;
		}
		// When haveFunction(16, ...) holds, samples use the 8-byte layout with two extra values
		// each, and records are marked as type 1.
		if (PedometerFlagData.haveFunction(16, EMBleManager.getFunctionFlag())) {
			BPM_LENGTH = 8;
			type = 1;
		} else {
			BPM_LENGTH = 4;
			type = 0;
		}
		saveHrmData(allData);
	}

	private void saveHrmData(SparseArray<byte[]> allData) {
		recordList = new ArrayList<TimerHrmBpHistoryData.OneRecord>();
		ArrayList<byte[]> allRecords = getAllRecordFromPackets(allData);
		if (L.isDebug) {
			L.i("saveHrmData: record count=%d", allRecords.size());
		}

		for (int recordIndex = 0; recordIndex < allRecords.size(); recordIndex++) {
			byte[] oneRecord = allRecords.get(recordIndex);
			if (L.isDebug) {
				L.d("saveHrmData: recordIndex=" + (recordIndex + 1) + ", saveHrmData: oneRecord=" + ByteUtil.toHexString(oneRecord));
			}
			saveOneRecord(oneRecord);
		}
		TimerHrmBpHistoryData bp = new TimerHrmBpHistoryData();
		bp.recordList = recordList;
		getDataCallback().onDataChanged(bp);
	}

	/**
	 * 解析一条记录，加入记录列表
	 * 
	 * @param oneRecord
	 */
	private void saveOneRecord(byte[] oneRecord) {

		// Head bytes 0 to 3 are seconds since 1970 in little-endian order, and bytes 4 to 5 are
		// the sample count; a count of 0 or 0xFFFF means the record has no samples.
		int seconds = ByteUtil.getUIntLessEndian(oneRecord[0], oneRecord[1], oneRecord[2], oneRecord[3]);
		int originBpmCount = ByteUtil.getUIntLessEndian(oneRecord[4], oneRecord[5]);

		if (originBpmCount <= 0 || originBpmCount == 0xFFFF) { // 必须有1组以上的数据
			return;
		}
		StringBuilder sb = new StringBuilder();
		int bpmCount = getBpmArray(oneRecord, sb);
		String bpmArray = sb.toString();
		if (L.isDebug) {
			L.d("saveOneRecord: date=%s,count=%d, bpmArray=%s", DateUtil.getDateTimeStringFromSecondOverY1970(seconds), bpmCount, bpmArray);
		}

		TimerHrmBpHistoryData.OneRecord r = new TimerHrmBpHistoryData.OneRecord();
		r.dataType = type;
		r.date = DateUtil.getDateFromSecondOverY1970(seconds);
		r.hrmBpString = bpmArray;
		r.sampleCount = bpmCount;
		recordList.add(r);
	}

	/**
	 * 把记录中的有效值按"时:分:秒,"的格式写入stringBuilder，类型为1时每个值后面再加两个数<br>
	 * 12:34:56,12:35:1,...
	 * 
	 * @param oneRecord
	 * @param stringBuilder 输出的字符串
	 * @return 有效值的个数
	 */
	private int getBpmArray(byte[] oneRecord, StringBuilder stringBuilder) {
		if (L.isDebug) {
			L.d("getBpmArray: oneRecord=" + ByteUtil.toHexString(oneRecord));
		}
		int validBpmCount = 0;
		int lastDistanceMinute = 0;
		int lastHour, lastMinute, lastSecond;
		int hour, minute, second;
		int distanceMinute;

		// The loop steps one entry at a time starting after the 16-byte head; with 4-byte entries
		// the fourth byte is never read.
		for (int i = HEAD_LENGTH; i < oneRecord.length; i += BPM_LENGTH) {
			hour = ByteUtil.getUInt(oneRecord[i]);
			minute = ByteUtil.getUInt(oneRecord[i + 1]);
			second = ByteUtil.getUInt(oneRecord[i + 2]);
			// 无效的值忽略
			if (hour == 0xff || minute == 0xff || second == 0xff || second == 0) {
				continue;
			}
			// Entries are compared by minutes since midnight, and lastDistanceMinute starts at 0,
			// so the first entry never resets. For 10:30, 10:31 and then 09:00, the third entry
			// clears the builder, leaving only that entry with a count of 1.
			distanceMinute = hour * 60 + minute;
			// 发生坏点时,之前的全部归零
			if (distanceMinute < lastDistanceMinute) {
				stringBuilder.setLength(0);
				validBpmCount = 0;
			}
			lastDistanceMinute = distanceMinute;
			lastHour = hour;
			lastMinute = minute;
			lastSecond = second;
			validBpmCount++;

			// Numbers are not zero-padded: bytes 0x0C, 0x05 and 0x09 give "12:5:9". Every entry,
			// including the last one, ends with a comma.
			stringBuilder.append(StringUtils.formatUS("%d%s%d%s%d", lastHour, ":", lastMinute, ":", lastSecond));
			if (type == 1) {
				int num4 = ByteUtil.getUInt(oneRecord[i + 3]);
				int num5 = ByteUtil.getUInt(oneRecord[i + 4]);
				stringBuilder.append(StringUtils.formatUS("%s%d%s%d", ":", num4, ":", num5));
			}
			stringBuilder.append(",");
		}
		return validBpmCount;
	}

	/**
	 * 从多个数据包得到头部数据
	 * 
	 * @param dataMap
	 * @return
	 */
	private byte[] getAllHeadData(SparseArray<byte[]> dataMap) {
		// The result is always HEAD_AMOUNT × PACKET_LENGTH = 112 bytes, copied from packet keys 1
		// to 7.
		byte[] allData = new byte[HEAD_AMOUNT * PACKET_LENGTH];
		for (int i = 0; i < HEAD_AMOUNT; i++) {
			ByteUtil.copyBytesInto(allData, i * PACKET_LENGTH, dataMap.get(i + 1));
		}
		return allData;
	}

	/**
	 * 从多个数据包得到心跳数据
	 * 
	 * @param dataMap
	 * @return
	 */
	private byte[] getAllHrmData(SparseArray<byte[]> dataMap) {
		// Everything after the seven head packets is sample data, assuming keys run from 1 to
		// size() without gaps. For example, 10 packets give 3 × 16 = 48 bytes from keys 8, 9 and
		// 10, and fewer than eight packets give an empty array.
		int hrmDataAmount = Math.max(0, dataMap.size() - OnHrmIntervalMassDataListener.HEAD_AMOUNT);
		int bytesLen = hrmDataAmount * OnHrmIntervalMassDataListener.PACKET_LENGTH;
		if (L.isDebug) {
			L.d("getAllHrmData: headPacketCount=%d, dataLength=%d, totalPacket=%d", HEAD_AMOUNT, bytesLen, dataMap.size());
		}
		byte[] allData = new byte[bytesLen];
		for (int i = HEAD_AMOUNT; i < dataMap.size(); i++) {
			ByteUtil.copyBytesInto(allData, (i - HEAD_AMOUNT) * PACKET_LENGTH, dataMap.get(i + 1));
		}
		return allData;
	}

	/**
	 * 获得所有记录，每一条记录由16字节的头部和随后的心率数据组成
	 * 
	 * @param dataMap
	 * @return
	 */
	private ArrayList<byte[]> getAllRecordFromPackets(SparseArray<byte[]> dataMap) {
		ArrayList<byte[]> returnlist = new ArrayList<byte[]>();

		byte[] allHeadData = getAllHeadData(dataMap);
		if (L.isDebug) {
			L.d("getAllRecordFromPackets: allHeadData=" + ByteUtil.toHexString(allHeadData));
		}
		byte[] allHrmData = getAllHrmData(dataMap);
		if (L.isDebug) {
			L.d("getAllRecordFromPackets: allHrmData=" + ByteUtil.toHexString(allHrmData));
		}
		int oneHeadDataLen = PACKET_LENGTH;
		int bpmCount;
		int magic;
		int hrmIndex = 0;

		// 在所有头的数据里面遍历每一个头部数据含义的查找
		for (int hi = 0; hi < allHeadData.length; hi += oneHeadDataLen) {
			bpmCount = ByteUtil.getUIntLessEndian(allHeadData[hi + 4], allHeadData[hi + 5]);
			magic = ByteUtil.getUIntLessEndian(allHeadData[hi + 6], allHeadData[hi + 7]);
			boolean isDataValid = (magic == MAGIC_HRM_INTERVAL);

			if (L.isDebug) {
				L.i("isDataValid=%s, bpmCount=%d, magic=%s", isDataValid, bpmCount, ByteUtil.toHexString(magic));
			}
			if (isDataValid && bpmCount > 0 && bpmCount != 0xFFFF) { // 有效的包才算是一条记录
				// Samples are taken in head order. With 4-byte entries, counts of 3 and 5 yield
				// records of 16+12 and 16+20 bytes, using sample bytes 0 to 11 and 12 to 31.
				int hrmBytesLen = bpmCount * BPM_LENGTH;
				if (hrmIndex < 0 || hrmBytesLen > allHrmData.length - hrmIndex) {
					if (L.isDebug)
						L.i("getAllRecordFromPackets: record exceeds hrm data, allHrmData.length=%d, hrmOffset=%d, hrmDataLength=%d",
								allHrmData.length, hrmIndex, hrmBytesLen);
					// A head whose samples would run past the buffer ends the scan, so any later
					// heads are dropped even if they are valid.
					break;
				}
				byte[] oneRecord = new byte[HEAD_LENGTH + hrmBytesLen];
				// oneRecord[0]为起始日期的4个字节中最小那1个字节
				ByteUtil.copyBytesInto(oneRecord, 0, allHeadData, hi, HEAD_LENGTH);
				// oneRecord[HEAD_LENGTH]为起始日期时刻的第1个心率值
				ByteUtil.copyBytesInto(oneRecord, HEAD_LENGTH, allHrmData, hrmIndex, hrmBytesLen);
				if (L.isDebug)
					L.d("getAllRecordFromPackets: allHrmData.length=%d, hrmOffset=%d, hrmDataLength=%d, bpmCount=%d", allHrmData.length,
							hrmIndex, hrmBytesLen, bpmCount);
				hrmIndex += hrmBytesLen;
				returnlist.add(oneRecord);
			}
		}
		return returnlist;
	}
}
