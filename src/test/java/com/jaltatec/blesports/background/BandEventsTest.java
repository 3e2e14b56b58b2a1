package com.jaltatec.blesports.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.util.TransparentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

/**
 * The band finds the phone: the alarm sounds at full volume under a stop dialog, whose OK
 * silences both; the band's answer / hang-up key goes as far as the phone allows (the camera key
 * is in CameraTest).
 */
@RunWith(RobolectricTestRunner.class)
public class BandEventsTest {

    @Test
    public void bandFindsPhone() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Band band = new Band("C0:11:22:33:77:03", "PD199N");
        host.connect(band);
        band.ringing = true;

        band.sendEvent(4, 2);
        host.settle();
        assertTrue(BleSportsApplication.getInstance().isFindingMe());
        AudioManager audio = (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        Activity stop = host.follow();
        assertTrue(stop instanceof TransparentActivity);
        Ui.ok(host);
        assertFalse(band.ringing);
        assertFalse(BleSportsApplication.getInstance().isFindingMe());
        assertTrue(stop.isFinishing());

        // third-party apps may not end calls: the key is ignored and the band stays connected
        band.sendEvent(6, 0);
        host.settle();
        assertTrue(band.isConnected());
    }
}
