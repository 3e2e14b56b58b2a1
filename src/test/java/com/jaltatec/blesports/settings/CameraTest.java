package com.jaltatec.blesports.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.login.LoginConfig;

import org.hh.cameraremote.CameraActivity;
import org.hh.cameraremote.CameraUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import band.Band;
import band.Host;
import band.HostCamera;

import java.io.File;

/**
 * The remote camera: the band enters camera mode, pictures are taken by the button and by
 * the band's key, the flash cycles, the last picture is shared; leaving ends camera mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class CameraTest {

    private static int pictures() {
        File[] files = CameraUtil.getPictureDirectory().listFiles();
        return files == null ? 0 : files.length;
    }

    @Test
    public void bandKeyAndButtonTakePictures() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Band band = new Band("C0:11:22:33:66:12", "PD199N");
        Activity main = host.connect(band);
        Activity device = Ui.deviceSettings(host, main);
        device.findViewById(R.id.item_camera).performClick();
        host.settle();
        assertTrue(band.cameraMode);
        ShadowActivity.IntentForResult opened = shadowOf(device).peekNextStartedActivityForResult();
        Activity camera = host.follow();
        assertTrue(camera instanceof CameraActivity);

        camera.findViewById(org.hh.cameraremote.R.id.ib_shutter).performClick();
        host.waitFor(3000, () -> pictures() == 1);
        assertEquals(1, pictures());
        // the shutter's one-second ticks end before the next shot; a file's name holds its second
        Host.advance(2000);
        Thread.sleep(1100);
        // the band's key, on a scene that the camera can't focus on
        HostCamera.focusFails = true;
        band.sendEvent(5, 1);
        host.waitFor(3000, () -> pictures() == 2);
        assertEquals(2, pictures());
        HostCamera.focusFails = false;

        // auto, then off
        camera.findViewById(org.hh.cameraremote.R.id.ib_flash).performClick();
        assertEquals(org.hh.cameraremote.R.drawable.icon_flash_off,
                shadowOf(camera.findViewById(org.hh.cameraremote.R.id.ib_flash).getBackground()).getCreatedFromResId());
        camera.findViewById(org.hh.cameraremote.R.id.ib_facebook).performClick();
        Intent share = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());

        // a self-timer shot still counting down when the screen stops is not taken
        camera.findViewById(org.hh.cameraremote.R.id.ib_timer).performClick();
        camera.findViewById(org.hh.cameraremote.R.id.ib_shutter).performClick();
        host.lifecycle(camera).pause().stop();
        Host.advance(5000);
        assertEquals(2, pictures());

        camera.finish();
        shadowOf(device).receiveResult(opened.intent, Activity.RESULT_OK, null);
        host.settle();
        assertFalse(band.cameraMode);
    }
}
