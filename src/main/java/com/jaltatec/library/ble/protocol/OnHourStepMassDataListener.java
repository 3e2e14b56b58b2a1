/*
 * Passes received packets to the inherited getHourStepDictFromPackets and requests no accurate
 * timeout.
 */
package com.jaltatec.library.ble.protocol;

import android.util.SparseArray;

/**
 * 时间步数
 */
public class OnHourStepMassDataListener extends OnPedometerMassDataListener {

	@Override
	protected void allPacketsReceived(SparseArray<byte[]> allData) {
		getHourStepDictFromPackets(allData);
	}

	@Override
	protected boolean shouldSetAccurateTimeout() {
		return false;
	}
	
}
