/*
 * Reacts to a completed multi-packet transfer by broadcasting the hourly step counts of its first
 * record, without an accurate timeout.
 */
package com.jaltatec.blesports.pedometer;

import android.util.SparseArray;

public class OnHourStepMassDataListener extends OnPedometerMassDataListener {

    @Override
    protected void allPacketsReceived(SparseArray<byte[]> allPackets) {
        getHourStepDictFromPackets(allPackets);
    }

    @Override
    protected boolean shouldSetAccurateTimeout() {
        return false;
    }
}
