/*
 * Stand-in for the Nordic DFU library's DfuBaseService. The served releases lack
 * DFU_SERVICE_UUID, and flashing needs the band's bootloader, a device that can't be had here:
 * this service reads the firmware file and goes through it packet by packet, with a progress
 * notification (opening getNotificationTarget) and progress broadcasts, but sends nothing.
 */
package no.nordicsemi.android.dfu;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public abstract class DfuBaseService extends IntentService {
    /** The legacy DFU service that a band in DFU mode advertises. */
    public static final UUID DFU_SERVICE_UUID = UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123");

    public static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_FILE_PATH = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH";
    public static final String BROADCAST_PROGRESS = "no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS";
    public static final String BROADCAST_ERROR = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR";
    /** The percent done, or PROGRESS_COMPLETED. */
    public static final String EXTRA_DATA = "no.nordicsemi.android.dfu.extra.EXTRA_DATA";
    public static final int PROGRESS_COMPLETED = -6;

    private static final int PACKET_SIZE = 20;
    private static final int NOTIFICATION_ID = 283;

    public DfuBaseService(String name) {
        super(name);
    }

    /**
     * @return the activity that the progress notification opens
     */
    protected abstract Class<? extends Activity> getNotificationTarget();

    @Override
    protected void onHandleIntent(Intent intent) {
        File file = new File(intent.getStringExtra(EXTRA_FILE_PATH));
        long size = file.length();
        int lastPercent = -1;
        try (InputStream in = new FileInputStream(file)) {
            byte[] packet = new byte[PACKET_SIZE];
            long sent = 0;
            for (int n; (n = in.read(packet)) > 0; ) {
                sent += n;
                int percent = (int) (sent * 100 / size);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    report(percent);
                }
            }
            report(PROGRESS_COMPLETED);
        } catch (IOException e) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST_ERROR).putExtra(EXTRA_DATA, e.getMessage()));
        }
    }

    private void report(int progress) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST_PROGRESS).putExtra(EXTRA_DATA, progress));
        Intent open = new Intent(this, getNotificationTarget()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle("DFU")
                .setProgress(100, Math.max(0, progress), false)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }
}
