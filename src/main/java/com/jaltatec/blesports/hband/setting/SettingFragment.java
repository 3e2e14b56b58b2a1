/*
 * Shows the settings screen for a paired BLE sports device: it fills its bound views from stored
 * config and from the application's connection state, and opens other screens when rows are
 * tapped. Choosing a device runs from a tap on the device row, through a location-permission
 * request, to a scanner dialog. The dialog calls back onDeviceSelected. A device in DFU mode leads
 * to the upgrade screen; any other device is connected after the current one is dropped. A local
 * broadcast receiver, active between onViewCreated and onDestroyView, refreshes the device name,
 * battery text and device image. Target edits return from a child dialog through onValueChanged.
 */
package com.jaltatec.blesports.hband.setting;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.about.ScannerFragment;
import com.jaltatec.blesports.dfu.DfuActivity;
import com.jaltatec.blesports.hband.Permission;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.friend.FriendListActivity;
import com.jaltatec.blesports.hband.setting.device.SettingActivity;
import com.jaltatec.blesports.hband.setting.device.WechatMovementActivity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.library.ble.BleScanner;
import com.jaltatec.library.ble.NordicBleUUID;
import com.jaltatec.library.utils.ResourceUtil;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.utils.zhy.T;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SettingFragment extends Fragment implements ScannerFragment.OnDeviceSelectedListener, SetBaseFragment.Listener {
    /**
     * Request code passed to SetTargetFragment and matched in onValueChanged; any other code
     * reaching onValueChanged is ignored.
     */
    private final static int REQ_TARGET = 102;


    /**
     * Tapping the nickname and tapping the avatar both lead to the same personal settings screen.
     */
    @OnClick(R.id.tv_username)
    public void onUsernameClicked() {
        gotoPersonalSetting();
    }
    /**
     * Bound by ButterKnife.bind in onViewCreated; these fields are null before that call and after
     * the binding is undone.
     */
    @BindView(R.id.tv_username)
    TextView nickNameTv;
    @BindView(R.id.tv_device_name)
    TextView deviceNameTv;
    @BindView(R.id.tv_target_value)
    TextView targetValueTv;
    @BindView(R.id.batteryView)
    TextView batteryView;
    @BindView(R.id.tv_unit_value)
    TextView unitTv;
    @BindView(R.id.iv_head)
    ImageView avatarIv;
    @BindView(R.id.item_wechat)
    View itemWechat;
    @BindView(R.id.icon_device)
    ImageView deviceIv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.c();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.c();
        // Pairs with registerReceiver in onViewCreated, so broadcasts arriving after this point no
        // longer reach the bound views.
        unregisterReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hband_fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        L.c();
        // Must come before the init calls below, because each of them writes to a bound view.
        ButterKnife.bind(this, view);
        StatusBarUtil.setTransparentForImageViewInFragment(getActivity(), null);
        initDeviceName();
        initTarget();
        initUnit();
        // The battery read only asks the device for its level; the value itself arrives later as a
        // battery broadcast and is shown by onBatteryLevelChanged.
        initBattery();
        // The receiver stays registered until onDestroyView.
        registerReceiver();
        initWechat();
        initDeviceImage();
    }

    private void initDeviceImage() {
        // Chooses the shoe or the bracelet icon from the stored model; this check runs again
        // whenever a model broadcast arrives.
        if (SettingConfig.isModelF7922()) {
            deviceIv.setImageResource(R.mipmap.icon_my_shoes);
        } else {
            deviceIv.setImageResource(R.mipmap.icon_my_bracelet);
        }
    }

    private void initWechat() {
        // The Wechat row is shown only while connected; it is checked again on each bond-state
        // broadcast.
        if (BleSportsApplication.getInstance().isBleConnected()) {
            itemWechat.setVisibility(View.VISIBLE);
        } else {
            itemWechat.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onResume rather than onViewCreated, so a name changed on the personal settings
     * screen shows on return.
     */
    private void initNickName() {
        nickNameTv.setText(LoginConfig.getNickName());
    }

    private void initBattery() {
        if (BleSportsApplication.getInstance().isBleConnected()) {
            batteryView.setVisibility(View.VISIBLE);
            BlePedoOperation.getInstance().readBatteryPower();
        } else {
            // INVISIBLE keeps the row's space; onBatteryLevelChanged tests for exactly INVISIBLE
            // when it shows the view again.
            batteryView.setVisibility(View.INVISIBLE);
        }
    }

    private void initUnit() {
        if (SettingConfig.isMetric()) {
            unitTv.setText(R.string.system_metric);
        } else {
            unitTv.setText(R.string.system_imperal);
        }
    }

    private void initTarget() {
        // Appending "" turns the stored value into its text, so a stored 8000 shows as "8000".
        targetValueTv.setText(SettingConfig.getTargetPace() + "");
    }


    private void gotoPersonalSetting() {
        startActivity(new Intent(getActivity(), PersonalSettingActivity.class));
    }

    @OnClick(R.id.iv_head)
    public void onHeadIconClicked() {
        gotoPersonalSetting();
    }

    private void initDeviceName() {
        // There are three cases. No bonded device shows a fixed string. A bonded, connected device
        // shows its stored name. A bonded device that is not connected has its name formatted into
        // bond_no_connect.
        if (SettingConfig.isBondDevice()) {
            if (BleSportsApplication.getInstance().isBleConnected()) {
                deviceNameTv.setText(SettingConfig.getPairedDeviceName());
            } else {
                deviceNameTv.setText(getString(R.string.bond_no_connect, SettingConfig.getPairedDeviceName()));
            }
        } else {
            deviceNameTv.setText(R.string.no_bond_device);
        }
    }

    @OnClick(R.id.item_device)
    public void onItemDeviceClicked() {
        if (BleSportsApplication.getInstance().isBleConnected()) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else {
            // With Bluetooth off, the method stops after the message and neither asks for a
            // permission nor opens the scanner.
            BluetoothAdapter adapter = ((BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            if (!adapter.isEnabled()) {
                T.showShort(getActivity(), R.string.libble_bt_not_available);
                return;
            }

            // The scanner opens from this success callback; onActivityResult also opens it for
            // code 1001 once location permission is held.
            new Permission(this).requestLocationPermission(new Permission.SuccessCallback() {
                @Override
                public void onSuccess() {
                    startScanFragment();
                }
            });
        }
    }

    private void startScanFragment() {
        // Set while the scanner dialog is open; it is reset to false in onDeviceSelected or
        // onDialogCanceled.
        BleSportsApplication.getInstance().setUnbinding(true);
        // Stops any scan running on the shared scanner before the dialog is shown.
        BleScanner.getInstance(getActivity(), false).stopScan();
        ScannerFragment dialog = ScannerFragment.getInstance(NordicBleUUID.UDS_SERVICE_UUID);
        dialog.setListener(this);
        // The fragment is both the dialog's listener and its target fragment, so choices and
        // cancels come back here.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "scan_fragment");
    }

    /**
     * Name of the device picked while in DFU mode; onDeviceSelected sets it and
     * startUpgradeActivity reads it, possibly later, after the storage-permission round trip
     * through code 1003.
     */
    private String dfuModel;

    @Override
    public void onDeviceSelected(final ScannerFragment.DeviceInfo d) {
        BleSportsApplication.getInstance().setUnbinding(false);
        if (d.isInDfu) {
            dfuModel = d.name;
            new Permission(this).requestStorgePermission(new Permission.SuccessCallback() {
                @Override
                public void onSuccess() {
                    startUpgradeActivity();
                }
            });
        } else {
            // When a device is already connected, its stored name and address are cleared and the
            // link is dropped before the new device is connected.
            if (BleSportsApplication.getInstance().isBleConnected()) {
                SettingConfig.savePairedDeviceName(null);
                SettingConfig.savePairedDeviceAddress(null);
                BleSportsApplication.getInstance().getMainActivity().disconnect();
            }

            deviceNameTv.setText(R.string.conncting);
            // The connect call runs 300 ms after the disconnect, posted on the current thread's
            // looper; d is final so that the runnable can read it.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    BleSportsApplication.getInstance().getMainActivity().connect(d.address, d.name, false);
                }
            }, 300);
        }
    }

    private void startUpgradeActivity() {
        Intent intent = new Intent(getActivity(), DfuActivity.class);

        Context context = getContext();
        // Looks up the firmware file name for dfuModel in an XML map resource; a model not listed
        // there gives null, and the upgrade screen then opens without the model extra or the file
        // data.
        String filename = (String) ResourceUtil.getHashMapResource(context, R.xml.dfu_model_firmware).get(dfuModel);
        if (filename != null) {
            // A file already in the files directory is reused as is; otherwise it is copied from
            // the asset of the same name.
            File firmwareFile = getFirmwareFile(filename);
            if (!firmwareFile.exists()) {
                copyDefaultFirmware(filename);
            }
            // Set only when the file exists. A failed copy leaves no file behind.
            if (firmwareFile.exists()) {
                intent.putExtra("extra_dfuModel", dfuModel);
                intent.setData(Uri.fromFile(firmwareFile));
            }
        }

        // The activity starts in every case, without the extra and data when no firmware file was
        // found.
        startActivity(intent);
    }

    private File getFirmwareFile(String filename) {
        // The path is the files directory, a separator and the name, so "fw.zip" becomes
        // <filesDir>/fw.zip.
        return new File(getContext().getFilesDir() + File.separator + filename);
    }

    /**
     * Copies an asset into the files directory under the same name. The whole asset is held in one
     * buffer. On an IOException it is printed and any partly written file is removed.
     */
    private void copyDefaultFirmware(String filename) {
        // Both streams are closed by try-with-resources before the catch block runs.
        try (InputStream isFw = getContext().getAssets().open(filename);
             OutputStream osFw = new FileOutputStream(getFirmwareFile(filename))) {
            // available() sets the buffer length, and a single read fills it.
            int size = isFw.available();
            if (L.isDebug) {
                L.i("copyDefaultFirmware: filename=" + filename + ", size=" + size);
            }
            byte[] buffer = new byte[size];
            isFw.read(buffer);

            osFw.write(buffer);
            osFw.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Runs after the streams are closed, so the partial output file can be removed.
            getFirmwareFile(filename).delete();
        }
    }

    @Override
    public void onDialogCanceled() {
        L.c();
        BleSportsApplication.getInstance().setUnbinding(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        L.c();
        if (L.isDebug) {
            L.d("target=%s", this);
        }
        // Nickname and avatar are refreshed on every resume, so changes made on other screens show
        // on return.
        initNickName();
        setAvatarImage();
    }

    private void setAvatarImage() {
        // Order of sources: first the local file, used only when storage permission is granted and
        // the file exists; next, for a logged-in user, a download by avatar name from the app
        // server. Without either, the view keeps whatever it showed before.
        File file = new File(LoginConfig.getAvatarPath());
        if (AndPermission.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && file.exists()) {
            if (L.isDebug) {
                L.d("avatar path=%s", file.getPath());
            }
            Picasso.with(getContext())
                    .load(file)
                    .placeholder(R.drawable.head)
                    .into(avatarIv);
        } else if (LoginConfig.isUserLogined()) {
            Picasso.with(getContext())
                    .load("http://www.app-server.example:8080/app_web/uploadAvatar/" + LoginConfig.getAvatarName())
                    .placeholder(R.drawable.head)
                    .into(avatarIv);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        L.c();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.c();
        unregisterReceiver();
    }

    private void registerReceiver() {
        // Three app-local actions, each dispatched by the receiver below.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jaltatec.blesports.BROADCAST_BOND_STATE");
        filter.addAction("com.jaltatec.blesports.BROADCAST_BATTERY_LEVEL");
        filter.addAction("com.jaltatec.blesports.BROADCAST_MODEL_READED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Dispatches on the action; a missing extra gives a bond state of false or a battery level of
     * 0, and 0 falls into the percentage branch.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (L.isDebug) {
                L.d("onReceive,action=" + action);
            }
            if ("com.jaltatec.blesports.BROADCAST_BOND_STATE".equals(action)) {
                boolean isBonded = intent.getBooleanExtra("com.jaltatec.blesports.EXTRA_IS_BONDED", false);
                onBondStateChanged(isBonded);
            } else if ("com.jaltatec.blesports.BROADCAST_BATTERY_LEVEL".equals(action)) {
                int batteryLevel = intent.getIntExtra("com.jaltatec.blesports.EXTRA_BATTERY_LEVEL", 0);
                onBatteryLevelChanged(batteryLevel);
            } else if ("com.jaltatec.blesports.BROADCAST_MODEL_READED".equals(action)) {
                onModelReaded();
            }
        }
    };

    private void onModelReaded() {
        initDeviceImage();
    }

    private void onBatteryLevelChanged(int batteryLevel) {
        // Any battery broadcast makes the view visible, even if initBattery hid it.
        if (batteryView.getVisibility() == View.INVISIBLE) {
            batteryView.setVisibility(View.VISIBLE);
        }

        // 240 and 241 are status codes (charging / fully charged), other values are a percentage
        if (batteryLevel == 240) {
            batteryView.setText(R.string.charging);
        } else if (batteryLevel == 241) {
            batteryView.setText(R.string.charged_full);
        } else {
            batteryView.setText(getString(R.string.battery_percent, batteryLevel));
        }
    }

    /**
     * The name and Wechat checks read the application's connection state rather than isBond; only
     * the battery view follows isBond.
     */
    private void onBondStateChanged(boolean isBond) {
        initDeviceName();
        initWechat();

        if (isBond) {
            batteryView.setVisibility(View.VISIBLE);
            BlePedoOperation.getInstance().readBatteryPower();
        } else {
            batteryView.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.item_target)
    public void onItemTargetClicked() {
        // Opened through the child fragment manager with this fragment as listener; the result
        // comes back through onValueChanged with REQ_TARGET.
        new SetTargetFragment(REQ_TARGET, this).show(getChildFragmentManager(), "set target");
    }

    @Override
    public void onValueChanged(int requestCode) {
        switch (requestCode) {
            case REQ_TARGET:
                // Reads the stored target again rather than taking a value from the dialog.
                targetValueTv.setText(SettingConfig.getTargetPace() + "");
                break;

            default:
                break;
        }
    }

    @OnClick(R.id.item_rank)
    public void onItemRankClicked() {
        startActivity(new Intent(getActivity(), RankingActivity.class));
    }

    @OnClick(R.id.item_unit)
    public void onItemUnitClicked() {
        int unit;
        // 1 = imperial, 0 = metric
        if (SettingConfig.isMetric()) {
            unitTv.setText(R.string.system_imperal);
            unit = 1;
        } else {
            unitTv.setText(R.string.system_metric);
            unit = 0;
        }
        SettingConfig.saveUnit(unit);
        if (L.isDebug) {
            L.d("unit=%d", SettingConfig.getUnit());
        }

        // The new unit is sent to the device only while connected; otherwise it is only stored.
        if (BleSportsApplication.getInstance().isBleConnected()) {
            BlePedoOperation.getInstance().saveParameterPage1ToDevice();
        }
    }

    @OnClick(R.id.item_about)
    public void onItemAboutClicked() {
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }

    @OnClick(R.id.item_wechat)
    public void onItemWechatClicked() {
        startActivity(new Intent(getActivity(), WechatMovementActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (L.isDebug) {
            L.d("requestCode=%d", requestCode);
        }

        // 1001: location permission request, 1003: storage permission request
        switch (requestCode) {
            case 1001:
                // A denied location permission does nothing, while a denied storage permission
                // shows a message instead of the upgrade screen.
                if (AndPermission.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    startScanFragment();
                }
                break;

            case 1003:
                if(AndPermission.hasPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    startUpgradeActivity();
                }else{
                    showDenyStorgeToast();
                }
                break;

            default:
                break;
        }
    }

    private void showDenyStorgeToast() {
        T.showShort(getActivity(), getString(R.string.storge_permission_deny));
    }

    @OnClick(R.id.item_friend)
    public void onItemFriendClicked() {
        // The friend list requires a logged-in user; otherwise a message is shown and nothing
        // opens.
        if (!LoginConfig.isUserLogined()) {
            T.showShort(getActivity(), R.string.login_first);
            return;
        }

        startActivity(new Intent(getActivity(), FriendListActivity.class));
    }
}
