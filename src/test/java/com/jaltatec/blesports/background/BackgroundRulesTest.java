/*
 * Checks three rules without a connected band. A RecordingManager captures the frames
 * BlePhoneOperation writes, and hand-built packets are fed to OnEventMassDataListener. Pedometer
 * rows are inserted straight into the database before PedometerBiz is queried.
 */
package com.jaltatec.blesports.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.PedometerEntity;
import com.jaltatec.blesports.hband.setting.device.OnEventMassDataListener;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.blesports.pedometer.PedometerBiz;
import com.jaltatec.blesports.phone.BlePhoneOperation;
import com.jaltatec.library.ble.protocol.BleProtocolTest.RecordingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import band.Host;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The rules under the background jobs: how a message is framed for the band, which band events
 * the app acts on, and whose rows a sync sends and counts.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRulesTest {

    @Test
    public void messagesAreFramedAndCut() {
        RecordingManager manager = new RecordingManager();
        BlePhoneOperation phone = new BlePhoneOperation(RuntimeEnvironment.getApplication(), manager);
        char[] longText = new char[200];
        Arrays.fill(longText, 'a');
        // The 200-character text is longer than the band takes, so it is cut to 125 characters
        // plus three dots: 128 UTF-16 characters, or 256 bytes.
        phone.writeCmdOfReceivedMessage("AVeryLongMessageTypeName", new String(longText));

        List<byte[]> frames = manager.writes;
        // the header: the type, cut to 17 ASCII bytes
        byte[] header = new byte[20];
        // In each frame checked, byte 0 is 3. Byte 1 is 1 for a header and 2 for a text packet.
        // Byte 2 of the header is 1 for a message and 2 for a call, as the call check below shows.
        header[0] = 3;
        header[1] = 1;
        header[2] = 1;
        System.arraycopy("AVeryLongMessageT".getBytes(StandardCharsets.US_ASCII), 0, header, 3, 17);
        assertArrayEquals(header, frames.get(0));
        // 256 bytes of UTF-16LE in 16 packets, numbered from 1, the last ending in "..."
        assertEquals(17, frames.size());
        byte[] last = frames.get(16);
        // Bytes 2 and 3 hold the packet's number and the total, 16 of 16 here, and the text starts
        // at byte 4, 16 bytes per packet.
        assertEquals("3 2 16 16", last[0] + " " + last[1] + " " + last[2] + " " + last[3]);
        // The last 16 bytes are eight characters: the final five a's and the three dots.
        assertEquals("aaaaa...", new String(last, 4, 16, StandardCharsets.UTF_16LE));

        manager.writes.clear();
        phone.writeCmdOfIncomingCall("Bo");
        assertEquals("3 1 2", frames.get(0)[0] + " " + frames.get(0)[1] + " " + frames.get(0)[2]);
        // A short name fits in one packet, numbered 1 of 1; its UTF-16LE bytes are followed by
        // zero padding up to 20 bytes.
        assertArrayEquals(new byte[] {3, 2, 1, 1, 'B', 0, 'o', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, frames.get(1));
    }

    @Test
    public void onlyKnownEventsAreActedOn() {
        new BlePedoOperation(RuntimeEnvironment.getApplication(), new RecordingManager());
        final int[] shutters = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shutters[0]++;
            }
        }, new IntentFilter("reomotecamera.takepicture"));
        // Only one of these three codes may lead to a broadcast on the camera action; the other
        // two must be ignored.
        for (int code : new int[] {7, 5, 3}) {
            // packet 1 of 1: the event code in byte 2 of its data, the value in byte 8
            byte[] packet = new byte[20];
            packet[0] = 1;
            packet[2] = 1;
            packet[6] = (byte) code;
            packet[12] = 1;
            new OnEventMassDataListener().receivedOnePacket(packet);
        }
        Host.idle();
        assertEquals(1, shutters[0]);
    }

    /**
     * The guid joins user and date, so each call inserts a distinct row.
     */
    private static void row(String user, String date, int status, String lastModified) {
        PedometerEntity row = new PedometerEntity();
        row.setGuid(user + date);
        row.setUser_id(user);
        row.setDate(date);
        row.setSync_status(status);
        row.setLast_modified(lastModified);
        DatabaseHelper.getHelper().getPedometerDao().create(row);
    }

    @Test
    public void syncCountsOnlyTheSignedInUsersRows() {
        LoginConfig.saveLoginConfig("ann@mail.test", "x");
        // Status 1 marks a row still to send; the signed-in user's only such row has no
        // last-modified stamp.
        row("ann@mail.test", "20261201", 1, null);
        row("ann@mail.test", "20261202", 0, "20261202120000000");
        row("bob@mail.test", "20261203", 1, "20261203120000000");
        List<PedometerEntity> up = PedometerBiz.getInstance().getSyncNeededData();
        assertEquals(1, up.size());
        assertEquals("20261201", up.get(0).getDate());
        // The max stamp comes only from the signed-in user's rows and skips the null one, so the
        // other user's later stamp is not picked.
        assertEquals("20261202120000000", PedometerBiz.getInstance().getSyncMaxLastModified());
    }
}
