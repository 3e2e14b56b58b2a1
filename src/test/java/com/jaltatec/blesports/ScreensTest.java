/*
 * Opens each listed activity through the full Robolectric lifecycle and checks that none finishes
 * at once. It then clicks each profile field and the avatar and checks that a dialog shows.
 * Granted permissions, the Bluetooth LE feature, an enabled adapter, a stored user and one
 * registered camera are set up first, so those preconditions are already in place when a screen
 * starts. The main looper is idled after each step so posted work runs before the assertions.
 */
package com.jaltatec.blesports;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import com.jaltatec.blesports.about.WebviewActivity;
import com.jaltatec.blesports.dfu.DfuActivity;
import com.jaltatec.blesports.hband.dashboard.HrmBpTestActivity;
import com.jaltatec.blesports.hband.friend.FriendListActivity;
import com.jaltatec.blesports.hband.login.LoginActivity;
import com.jaltatec.blesports.hband.login.ResetPwdActivity;
import com.jaltatec.blesports.hband.login.SignupActivity;
import com.jaltatec.blesports.hband.setting.AboutActivity;
import com.jaltatec.blesports.hband.setting.PersonalSettingActivity;
import com.jaltatec.blesports.hband.setting.RankingActivity;
import com.jaltatec.blesports.hband.setting.device.SetAlarmActivity;
import com.jaltatec.blesports.hband.setting.device.SetHrmActivity;
import com.jaltatec.blesports.hband.setting.device.SetLongSitActivity;
import com.jaltatec.blesports.hband.setting.device.SetReminderActivity;
import com.jaltatec.blesports.hband.setting.device.SettingActivity;
import com.jaltatec.blesports.hband.setting.device.WechatMovementActivity;
import com.jaltatec.blesports.hband.track.MovementActivity;
import com.jaltatec.blesports.hband.track.MovementListActivity;
import com.jaltatec.blesports.hband.track.MovementLockActivity;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.login.LoginConfig;

import org.hh.cameraremote.CameraActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every screen opens: its layout inflates and its views bind.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyScreenOpens() {
        // Robolectric reports permissions as denied until they are granted on the application's
        // shadow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Declares BLE support and turns on the default adapter, so screens that query either one
        // see Bluetooth available.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Class<?>[] screens = {LoginActivity.class, SignupActivity.class, ResetPwdActivity.class, FriendListActivity.class,
                WebviewActivity.class, PersonalSettingActivity.class, RankingActivity.class, AboutActivity.class,
                SettingActivity.class, WechatMovementActivity.class, SetReminderActivity.class, SetAlarmActivity.class,
                SetLongSitActivity.class, SetHrmActivity.class, HrmBpTestActivity.class, MovementActivity.class,
                MovementListActivity.class, MovementLockActivity.class, DfuActivity.class, CameraActivity.class,
                MainActivity.class};
        // Registers camera id 0, so Camera.getNumberOfCameras reports one camera when
        // CameraActivity opens.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        for (Class<?> screen : screens) {
            // The cast is unchecked because the array is typed Class<?>, and every entry is an
            // Activity subclass. setup() runs create, start, postCreate, resume and visible in
            // that order.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The simple name is the assertion message, so a failure names the screen that
            // finished.
            assertFalse(screen.getSimpleName(), activity.isFinishing());
        }

        // the profile's pickers and the avatar dialog
        Activity profile = Robolectric.setupActivity(PersonalSettingActivity.class);
        // The latest dialog is dismissed after each check. A click that opens nothing then finds
        // only a dismissed, non-showing dialog and fails, rather than passing on a stale one.
        for (int item : new int[] {R.id.item_nickname, R.id.item_birthday, R.id.item_weight, R.id.item_height, R.id.iv_head}) {
            profile.findViewById(item).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
