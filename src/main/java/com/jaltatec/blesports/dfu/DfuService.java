/*
 * Ties the DFU library's service to this app; DfuActivity starts it with a device address and file
 * path.
 */
package com.jaltatec.blesports.dfu;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Flashes the band's firmware; its notification opens NotificationActivity.
 */
public class DfuService extends DfuBaseService {

    /**
     * The name goes to the base service, which uses it for its worker thread.
     */
    public DfuService() {
        super("DfuService");
    }

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
