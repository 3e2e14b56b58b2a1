/*
 * The host's part, which Android does on a phone and which Robolectric only records: it grants
 * the permissions, declares the BLE feature and enables the adapter, starts the backend
 * stand-in, launches the activities the app starts, builds the services it starts and hands
 * their binders to its connections, idles the main looper and moves the clock on. Shared by the
 * tests and the start (AppStart).
 */
package band;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.ViewGroup;

import backend.BackendServer;

import com.jaltatec.blesports.BleSportsService;
import com.jaltatec.blesports.MainActivity;
import com.jaltatec.blesports.R;
import com.jaltatec.blesports.setting.SettingConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Host {
    public static final File FIRMWARE_DIR = new File("target/firmware");

    private final Map<String, ServiceController<? extends Service>> controllers = new HashMap<>();
    private final Set<String> created = new HashSet<>();
    private final Set<String> bindables = new HashSet<>();
    private final Map<Activity, ActivityController<? extends Activity>> lifecycles = new HashMap<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Makes the phone ready: permissions, BLE on, one camera, the backend running, and an uptime
     * past the 5 s the band service waits for.
     */
    public Host() throws IOException {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // the phone's alarm sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Settings.System.DEFAULT_ALARM_ALERT_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        bindable(BleSportsService.class);
        FIRMWARE_DIR.mkdirs();
        BackendServer.start(FIRMWARE_DIR, new File("stubs/server"));
        advance(6000);
    }

    public <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(app(), activityClass));
    }

    public <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> lifecycle = Robolectric.buildActivity(activityClass, intent).setup();
        T activity = lifecycle.get();
        lifecycles.put(activity, lifecycle);
        settle();
        return activity;
    }

    /**
     * Moves a launched activity through its lifecycle, or hands it a new intent, as Android does.
     */
    public ActivityController<? extends Activity> lifecycle(Activity activity) {
        return lifecycles.get(activity);
    }

    /**
     * Launches the activity the app started last, as Android would.
     *
     * @return it, or null when the app started none
     */
    public Activity follow() {
        Intent intent = null;
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            intent = next;
        }
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(c, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes the service's binder known before the app binds to it, as Android hands it over once
     * the service runs.
     */
    public void bindable(Class<? extends Service> serviceClass) {
        ServiceController<? extends Service> controller = Robolectric.buildService(serviceClass);
        controllers.put(serviceClass.getName(), controller);
        bindables.add(serviceClass.getName());
        shadowOf(app()).setComponentNameAndServiceForBindService(component(serviceClass),
                controller.get().onBind(new Intent(app(), serviceClass)));
    }

    /**
     * Builds each service the app started (once; a running one gets the new start command). A
     * service that stopped itself is destroyed, as Android does: its next start builds a new one,
     * whose binder goes to the app's bound connection (the app binds one service at a time).
     */
    public void runServices() {
        String last = null;
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            // Robolectric records a bindService as a start too: it follows the start it binds to
            String uri = intent.toUri(0);
            if (uri.equals(last)) {
                continue;
            }
            last = uri;
            String name = intent.getComponent().getClassName();
            try {
                ServiceController<? extends Service> controller = controllers.get(name);
                boolean renewed = controller != null && created.contains(name)
                        && shadowOf(controller.get()).isStoppedBySelf();
                if (renewed) {
                    controller.destroy();
                    created.remove(name);
                }
                if (controller == null || renewed) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> c = (Class<? extends Service>) Class.forName(name);
                    controller = Robolectric.buildService(c, intent);
                    controllers.put(name, controller);
                }
                if (created.add(name)) {
                    controller.create();
                }
                if (renewed && bindables.contains(name)) {
                    IBinder binder = controller.get().onBind(intent);
                    shadowOf(app()).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
                    for (ServiceConnection connection : shadowOf(app()).getBoundServiceConnections()) {
                        connection.onServiceConnected(intent.getComponent(), binder);
                    }
                }
                controller.get().onStartCommand(intent, 0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> serviceClass) {
        return created.contains(serviceClass.getName()) ? (T) controllers.get(serviceClass.getName()).get() : null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets time pass on the main looper, running what falls due.
     */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs services and posted work until nothing new is started.
     */
    public void settle() {
        for (int i = 0; i < 5; i++) {
            idle();
            if (shadowOf(app()).peekNextStartedService() == null) {
                return;
            }
            runServices();
        }
    }

    /**
     * Waits until the condition holds, moving the clock on by up to maxMillis and giving the
     * app's background threads (HTTP, database) at least 10 s of real time.
     */
    public boolean waitFor(long maxMillis, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + Math.max(maxMillis, 10000);
        for (long waited = 0; ; waited += 100) {
            settle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            if (waited < maxMillis) {
                advance(100);
            }
            Thread.sleep(10);
        }
    }

    /**
     * Bonds the band, opens the main screen and lets the app find, connect and sync the band.
     */
    public MainActivity connect(final Band band) throws Exception {
        SettingConfig.savePairedDeviceName(band.name);
        SettingConfig.savePairedDeviceAddress(band.mac);
        MainActivity main = launch(MainActivity.class);
        band.advertise();
        if (!waitFor(30000, () -> band.hourStepsRead)) {
            throw new AssertionError("the band was not synced");
        }
        return main;
    }

    /**
     * The band leaves range and comes back, advertising each second until the app's scan cycle
     * (5 s in every 15 s) connects it; its sync is read anew.
     */
    public void comeBack(Band band) {
        band.disconnect();
        settle();
        band.hourStepsRead = false;
        for (int i = 0; i < 30 && !band.isConnected(); i++) {
            advance(1000);
            band.advertise();
            settle();
        }
    }

    /**
     * Taps a tab of the main screen: 0 home, 1 sports, 2 my.
     */
    public void tab(Activity main, int index) {
        ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.magic_indicator)).getChildAt(0)).getChildAt(0);
        titles.getChildAt(index).performClick();
        settle();
    }

    private HostContacts contacts;

    /**
     * Puts a contact in the phone's address book.
     */
    public void contact(String name, String number) {
        if (contacts == null) {
            contacts = Robolectric.setupContentProvider(HostContacts.class, ContactsContract.AUTHORITY);
        }
        contacts.names.put(number, name);
    }

    /**
     * The component name of a service class of the app.
     */
    public static ComponentName component(Class<?> c) {
        return new ComponentName(app(), c);
    }
}
