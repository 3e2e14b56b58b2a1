/*
 * Stand-in for the Nordic DFU library's DfuBaseService. The served releases lack
 * DFU_SERVICE_UUID, and flashing needs the band's bootloader, a device that can't be had here.
 */
package no.nordicsemi.android.dfu;

import android.app.IntentService;

import java.util.UUID;

public abstract class DfuBaseService extends IntentService {
    /** The legacy DFU service that a band in DFU mode advertises. */
    public static final UUID DFU_SERVICE_UUID = UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123");

    public DfuBaseService(String name) {
        super(name);
    }
}
