/*
 * Turns an event packet from the band into an EventData and passes it to the data callback.
 * validateData and isTransferFinished accept any data. Only the first stored packet is read: byte
 * 2 is the Event code and byte 8 is the key-press total. A code outside 1 to 5 makes valueToEvent
 * throw.
 */
package com.jaltatec.library.ble.protocol;

import android.util.SparseArray;

import com.jaltatec.library.ble.operation.BleSportsOperation;
import com.jaltatec.library.utils.ByteUtil;
import com.jaltatec.library.utils.zhy.L;

public class OnEventMassDataListener extends BleSportsOperation.OnSportsMassDataListener {

	private final static int FIND_PHONE = 4;
	private final static int PRESS_KEY = 5;

	@Override
	protected boolean shouldSetAccurateTimeout() {
		return false;
	}

	@Override
	protected boolean validateData(byte[] allData) {
		return true;
	}

	@Override
	protected void allPacketsReceived(SparseArray<byte[]> allData) {
		byte[] value = allData.valueAt(0);
		if (L.isDebug) {
			L.d("event data=%s", ByteUtil.toHexString(value));
		}
		int mode = ByteUtil.getUInt(value[2]);
		byte keytotal = ByteUtil.getUINT8Byte(value[8]); //获取按键按下总次数
		
		EventData e = new EventData();
		e.event = Event.valueToEvent(mode);
		e.value = keytotal;
		getDataCallback().onDataChanged(e);
	}

	@Override
	protected boolean isTransferFinished(byte[] allData) {
		return true;
	}

}
