/*
 * Application subclass that holds process-wide state for the paired watch: device info strings,
 * connection, bond and DFU flags, a feature bitmask, references to two activities and a cached
 * avatar bitmap. onCreate stores the static instance first, then configures logging and
 * preferences and starts the map, weather location, Stetho, utility and push components.
 * getInstance and getConfig depend on onCreate having run. cleanUp resets part of the connection
 * state and drops the cached avatar, which getAvatarImage then reloads lazily from disk.
 */
package com.jaltatec.blesports;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.Utils;
import com.jaltatec.blesports.hband.setting.device.WeatherLocationProvider;
import com.jaltatec.blesports.hband.track.MovementActivity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.library.ble.operation.BleOperation;
import com.jaltatec.library.utils.AppLifecycleTracker;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.SystemUtil;
import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.utils.zhy.SPUtils;
import com.facebook.stetho.Stetho;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class BleSportsApplication extends MultiDexApplication implements AppLifecycleTracker.Callback {

    /**
     * Single-bit feature masks combined in functionFlag. For example, a flag of 81 (64 + 16 + 1)
     * sets RUN, BP and HRM, so haveFunctionSpo2 is false because bit value 4 is clear.
     */
    public final static int FUNC_MASK_HRM = (1 << 0);
    public final static int FUNC_MASK_SLEEP = (1 << 1);
    public final static int FUNC_MASK_SPO2 = (1 << 2);
    public final static int FUNC_MASK_UV = (1 << 3);
    public final static int FUNC_MASK_BP = (1 << 4);
    public final static int FUNC_MASK_GPS = (1 << 5);
    public final static int FUNC_MASK_RUN = (1 << 6);

    private String deviceSoftwareVersion = "";
    private String deviceManufacturer = "";
    private String deviceModel = "";
    private String deviceHardware = "";
    private String deviceName = "";

    private boolean isBleConnected;
    private boolean isBleBonded;
    private boolean isDfuCompleted;
    private boolean isEnteredDFU;
    private boolean isUnbinding;
    private boolean isFindingMe;
    /**
     * A bitwise OR of the FUNC_MASK values; a zero value makes every haveFunction check return
     * false.
     */
    private int functionFlag; // 手表功能列表
    private MainActivity mainActivity;
    private MovementActivity movementActivity;

    public MovementActivity getMovementActivity() {
        return movementActivity;
    }

    public void setMovementActivity(MovementActivity movementActivity) {
        this.movementActivity = movementActivity;
    }

    /**
     * ANDs the flag with one mask; the result is the mask value or 0, and each mask is positive,
     * so the "> 0" test is enough.
     */
    public boolean haveFunctionHrm() {return (functionFlag & FUNC_MASK_HRM) > 0;}
    public boolean haveFunctionRun() {return (functionFlag & FUNC_MASK_RUN) > 0;}
    public boolean haveFunctionBp() {return (functionFlag & FUNC_MASK_BP) > 0;}
    public boolean haveFunctionSpo2() {return (functionFlag & FUNC_MASK_SPO2) > 0;}

    public int getFunctionFlag() {
        return functionFlag;
    }

    public void setFunctionFlag(int functionFlag) {
        this.functionFlag = functionFlag;
    }

    public boolean isUnbinding() {
        return isUnbinding;
    }

    public void setUnbinding(boolean unbinding) {
        isUnbinding = unbinding;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public boolean isBleBonded() {
        return isBleBonded;
    }

    public void setBleBonded(boolean bleBonded) {
        isBleBonded = bleBonded;
    }

    public boolean isDfuCompleted() {
        return isDfuCompleted;
    }

    public void setDfuCompleted(boolean dfuCompleted) {
        isDfuCompleted = dfuCompleted;
    }

    public boolean isEnteredDFU() {
        return isEnteredDFU;
    }

    public void setEnteredDFU(boolean enteredDFU) {
        isEnteredDFU = enteredDFU;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceHardware() {
        return deviceHardware;
    }

    public void setDeviceHardware(String deviceHardware) {
        this.deviceHardware = deviceHardware;
    }

    public boolean isFindingMe() {return isFindingMe;}
    public void setFindingMe(boolean findingMe) { isFindingMe = findingMe; }

    public boolean isBleConnected() {
        return isBleConnected;
    }

    public void setBleConnected(boolean bleConnected) {
        isBleConnected = bleConnected;
    }

    public String getDeviceSoftwareVersion() {
        return deviceSoftwareVersion;
    }

    public void setDeviceSoftwareVersion(String deviceSoftwareVersion) {
        this.deviceSoftwareVersion = deviceSoftwareVersion;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the rest of initialization so that getInstance and getConfig work for any
        // code reached from the calls below.
        app = this;
        registerActivityLifecycleCallbacks(new AppLifecycleTracker(this));
        L.setUp(false);
        // Same file name that getConfig opens, so SPUtils and getConfig read and write one
        // preferences file.
        SPUtils.FILE_NAME = "setting";
        CrashHandler.setReceivers("crash-receiver1@mail.example", "crash-receiver2@mail.example");

        // 初始化百度地图SDK
        SDKInitializer.initialize(this);

        // 启动百度天气定位
        WeatherLocationProvider.getInstance(this).initLocation();

        // 初始化debug调试
        Stetho.initializeWithDefaults(this);

        Utils.init(this);

        initUmeng();
    }

    private void initUmeng() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setResourcePackageName("com.jaltatec.blesports");
        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                if (L.isDebug) L.i("builder_id=%d", msg.builder_id);
                // builder_id 1 builds a friend-request notification whose ticker and text are both
                // the ask_for_friend string filled with the message's senderId extra, and which
                // closes when tapped; every other id falls back to the handler's default
                // notification.
                switch (msg.builder_id) {
                    case 1: // friend request
                        String ticker = context.getString(R.string.ask_for_friend, msg.extra.get("senderId"));
                        return new Notification.Builder(context).setSmallIcon(R.drawable.launch_small)
                                .setTicker(ticker).setContentTitle(SystemUtil.getAppName(context))
                                .setContentText(ticker).setAutoCancel(true).build();

                    default:
                        return super.getNotification(context, msg);
                }
            }
        });
        // Registration only logs its outcome; the token is logged in debug mode only, while a
        // failure is always logged as a warning.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                if (L.isDebug) L.i("device token: " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                L.w("register failed: " + s + " " + s1);
            }
        });
    }

    /**
     * Both lifecycle callbacks are required by AppLifecycleTracker.Callback and do nothing here.
     */
    @Override
    public void onAppEnterForeground() {
    }

    @Override
    public void onAppEnterBackground() {
    }

    /**
     * Clears the connection, bond and DFU-completed flags, the device name, the mass-data command
     * state and the cached avatar. The other device strings, functionFlag and the DFU-entered,
     * unbinding and finding-me flags keep their values.
     */
    public void cleanUp() {
        L.c();
        isBleConnected = false;
        isBleBonded = false;
        isDfuCompleted = false;
        deviceName = "";
        BleOperation.MassDataCmd.cleanUp();
        // Dropping the bitmap makes the next getAvatarImage call decode the file again.
        avatarImage = null;
    }

    /**
     * Assigned in onCreate; until then getInstance returns null.
     */
    private static BleSportsApplication app;

    public static BleSportsApplication getInstance() {
        return app;
    }

    /**
     * Dereferences app, so it may only be called after onCreate; each call fetches the "setting"
     * preferences file in private mode.
     */
    public static SharedPreferences getConfig() {
        return app.getSharedPreferences("setting", MODE_PRIVATE);
    }

    private Bitmap avatarImage; // 头像大图

    /**
     * Decodes the avatar file on first use and caches it. If decoding yields null, the field stays
     * null and the next call tries the file again.
     */
    public Bitmap getAvatarImage() {
        if (avatarImage == null) {
            avatarImage = BitmapFactory.decodeFile(LoginConfig.getAvatarPath());
            if (avatarImage == null && L.isDebug) {
                L.d("get local avatar image failed");
            }
        }
        return avatarImage;
    }

    /**
     * Replaces the cached bitmap directly; passing null makes the next getAvatarImage call reload
     * it from LoginConfig.getAvatarPath().
     */
    public void setAvatarImage(Bitmap avatarImage) {
        this.avatarImage = avatarImage;
    }
}
