/*
 * Shows a dialog that scans for Bluetooth LE devices and lists them for the user to pick.
 * onCreateDialog registers a local receiver for device-found broadcasts and, on first creation,
 * starts a scan that scanTimer stops after SCAN_DURATION. Each broadcast goes to onDeviceFound,
 * which drops blocked names and devices advertising neither mUuid nor the DFU service, then adds
 * or updates a row in data. Picking a row or cancelling stops the scan and reports to mListener.
 * startScan pauses the main activity's periodic scan, and cancelling with the button while a scan
 * runs resumes it.
 */
package com.jaltatec.blesports.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.R;
import com.jaltatec.blesports.util.Constants;
import com.jaltatec.library.ble.BleScanner;
import com.jaltatec.library.ble.util.BleUtil;
import com.jaltatec.library.utils.zhy.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * 设备扫描对话框
 */
public class ScannerFragment extends DialogFragment {
    private final static String PARAM_UUID = "param_uuid";

    /**
     * Milliseconds; ten seconds after startScan, scanTimer calls stopScan.
     */
    private final static long SCAN_DURATION = 10000;

    private OnDeviceSelectedListener mListener;

    /**
     * When null, the UUID check is skipped and every device whose name passes the blocked-name
     * check is listed, never flagged as DFU.
     */
    private UUID mUuid;

    private SimpleAdapter adapter;
    private ListView listView;
    /**
     * Rows backing the adapter, each a map keyed by DEVICE_NAME, DEVICE_ADDRESS, RSSI_VALUE and
     * IS_IN_DFU_MODE, with one row per address.
     */
    List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

    private Handler mHandler = new Handler();

    private Button mScanButton;
    /**
     * True between startScan and stopScan; it decides whether the button cancels the dialog or
     * starts a new scan.
     */
    private boolean mIsScanning = false;
    private Runnable scanTimer = new Runnable() {
        @Override
        public void run() {
            stopScan();// 10s后停止扫描
        }
    };

    // BroadcastReceiver
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (L.isDebug) {
                L.d("onReceive,action=" + action);
            }
            // Only the device-found action is handled; anything else is logged and ignored.
            if ("com.jaltatec.libraray.deviceFound".equals(action)) {
                onDeviceFound(intent);
            }
        }
    };

    public static final String DEVICE_NAME = "name";
    public static final String IS_IN_DFU_MODE = "isDfu";
    public static final String DEVICE_ADDRESS = "address";

    public static final String RSSI_VALUE = "rssi";
    public static final String RSSI_ICON = "icon";

    /**
     * Pass null to list every device; the UUID goes into the arguments bundle so it survives
     * re-creation.
     */
    public static ScannerFragment getInstance(UUID uuid) {
        ScannerFragment fragment = new ScannerFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_UUID, uuid);
        fragment.setArguments(args);

        return fragment;
    }

    public void setListener(OnDeviceSelectedListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so that both come back when the framework re-creates the dialog after a
        // rotation.
        mUuid = (UUID) getArguments().getSerializable(PARAM_UUID);
        if (mListener == null) {
            // When setListener was not called, the target fragment must implement
            // OnDeviceSelectedListener, or this cast throws ClassCastException.
            mListener = (OnDeviceSelectedListener) getTargetFragment();
        }
    }

    @Override
    public void onDestroyView() {
        L.c();
        // Pairs with registerReceiver in onCreateDialog, so device broadcasts stop reaching the
        // list once the view is gone.
        unregisterReceiver();

        super.onDestroyView();
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registered before the first scan is started further down, so results from that scan
        // reach onDeviceFound.
        registerReceiver();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.scanner_fragment, null);
        final ListView listView = (ListView) view.findViewById(android.R.id.list);
        listView.setEmptyView(view.findViewById(R.id.empty_view));
        // The adapter reads data directly, so onDeviceFound only has to change data and call
        // notifyDataSetChanged.
        adapter = new SimpleAdapter(getActivity(), data, R.layout.scanner_list_item, new String[] { RSSI_ICON,
                DEVICE_NAME, DEVICE_ADDRESS }, new int[] { R.id.rssi, R.id.name, R.id.address });
        listView.setAdapter(adapter);

        dialogBuilder.setTitle(R.string.scanner_title);
        final AlertDialog dialog = dialogBuilder.setView(view).create();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stopping first ends the radio scan before the selection is handed to the
                // listener.
                stopScan();

                // Position i indexes data in the order the adapter shows it; RSSI and the DFU flag
                // are unboxed from the stored Integer and Boolean.
                HashMap<String, Object> item = data.get(i);
                String address = (String) item.get(DEVICE_ADDRESS);
                String name = (String) item.get(DEVICE_NAME);
                int rssi = (int) item.get(RSSI_VALUE);
                boolean isInDfuMode = (boolean) item.get(IS_IN_DFU_MODE);
                DeviceInfo info = new DeviceInfo(name, address, rssi, isInDfuMode);
                // setListener, or the target fragment after a rotation, must have given the
                // listener before an item is picked or the dialog is cancelled.
                mListener.onDeviceSelected(info);
                dialog.dismiss();
            }
        });

        // While scanning, this button cancels the dialog, which runs onCancel, then restarts the
        // main activity's periodic scan; otherwise it starts a new ten-second scan.
        mScanButton = (Button) view.findViewById(R.id.action_cancel);
        mScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.action_cancel) {
                    if (mIsScanning) {
                        dialog.cancel();
                        BleSportsApplication.getInstance().getMainActivity().startScanDevicePeriodly();
                    } else {
                        startScan();
                    }
                }
            }
        });

        // savedInstanceState is non-null when the dialog is re-created after rotation, so only the
        // first showing scans automatically.
        if (savedInstanceState == null) {// 第一次自动扫描，方向变化不扫描
            startScan();
        }

        return dialog;
    }

    /**
     * Stops the main activity's periodic scan first so the two scans do not overlap; afterwards
     * the button reads as cancel and scanTimer is queued.
     */
    private void startScan() {
        // 停止定时自动扫描
        BleSportsApplication.getInstance().getMainActivity().stopScanDevicePeriodly();

        if (L.isDebug) {
            L.i("start scan.....................");
        }

        BleScanner.getInstance(getActivity()).startScan();

        mIsScanning = true;

        mScanButton.setText(R.string.scanner_action_cancel);
        mHandler.postDelayed(scanTimer, SCAN_DURATION);
    }

    /**
     * Resets the flag and the button label so the next button click starts a fresh scan.
     */
    private void stopScan() {
        if (L.isDebug) {
            L.i("stop scan.....................");
        }

        // 此处注意是整个app 的上下文
        BleScanner.getInstance(BleSportsApplication.getInstance()).stopScan();

        mIsScanning = false;

        mScanButton.setText(R.string.scanner_action_scan);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (L.isDebug) {
            L.i("scanner fragment cancled...");
        }

        stopScan();
        // Removes a pending timer so it does not call stopScan after the dialog has closed.
        mHandler.removeCallbacks(scanTimer);

        mListener.onDialogCanceled();
    }

    private void addOrUpdateListItem(DeviceInfo info) {
        // ArrayList.indexOf calls info.equals on each row, and DeviceInfo.equals matches a map by
        // address, so a repeated address finds its row. For example, a second broadcast at -70
        // replaces the stored -85 and keeps the first name and DFU flag.
        int index = data.indexOf(info);
        if (index >= 0) {
            HashMap<String, Object> item = data.get(index);
            item.put(RSSI_VALUE, info.rssi);
        } else {
            HashMap<String, Object> item = new HashMap<>();
            item.put(DEVICE_NAME, info.name);
            item.put(DEVICE_ADDRESS, info.address);
            item.put(RSSI_VALUE, info.rssi);
            item.put(IS_IN_DFU_MODE, info.isInDfu);
            data.add(item);
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jaltatec.libraray.deviceFound");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private void onDeviceFound(Intent intent) {
        String deviceName = intent.getStringExtra("com.jaltatec.libraray.deviceName");
        // The name is checked first, so blocked devices never reach the UUID check or the list.
        boolean isIllegal = Constants.isIllegalDevice(deviceName);
        if (isIllegal) {
            if (L.isDebug) {
                L.w("It's %s device , our app should not connect to it", deviceName);
            }

            return;
        }

        boolean isInDFUMode = false;
        // With a UUID set, a device passes if its advertising data carries that UUID; otherwise it
        // passes only if it advertises the DFU service, and it is then flagged isInDFUMode.
        if (mUuid != null) {// 按UUID过滤
            byte[] advData = intent.getByteArrayExtra("com.jaltatec.libraray.scanRecord");
            boolean isFilterByUUID = BleUtil.decodeDeviceAdvData(advData, mUuid);
            if (!isFilterByUUID) {
                isInDFUMode = BleUtil.decodeDeviceAdvData(advData, DfuBaseService.DFU_SERVICE_UUID);

                if (!isInDFUMode) {
                    return;
                }
                // else in DFU mode,need update device
            }

        }

        String deviceMac = intent.getStringExtra("com.jaltatec.libraray.deviceMac");
        // A broadcast without an RSSI extra reads as -100.
        int rssi = intent.getIntExtra("com.jaltatec.libraray.rssi", -100);

        DeviceInfo info = new DeviceInfo(deviceName, deviceMac, rssi, isInDFUMode);
        addOrUpdateListItem(info);

        adapter.notifyDataSetChanged();
    }

    /**
     * Maps signal strength to a bar icon: below -95 gives 0 bars, -95 to -81 one, -80 to -66 two,
     * and -65 or higher three; for example, -90 gives one bar.
     */
    private int getIcon(int rssi) {
        int icon;
        if (rssi < -95) {
            icon = R.drawable.ic_rssi_0_bar;
        } else if (rssi < -80) {
            icon = R.drawable.ic_rssi_1_bar;
        } else if (rssi < -65) {
            icon = R.drawable.ic_rssi_2_bars;
        } else {
            icon = R.drawable.ic_rssi_3_bars;
        }

        return icon;
    }

    /**
     * Value passed to onDeviceSelected when a row is picked; the listener reads its public fields
     * directly.
     */
    public class DeviceInfo implements Serializable {
        public DeviceInfo(String name, String address, int rssi, boolean isInDFU) {
            this.name = name;
            this.address = address;
            this.rssi = rssi;
            this.isInDfu = isInDFU;
        }

        public String name;
        public String address;
        public int rssi;
        public boolean isInDfu;// 是否在dfu模式

        @Override
        public boolean equals(Object o) {
            // Against a HashMap row only the address is compared, which lets data.indexOf find a
            // device's row; any other object falls back to Object.equals.
            if (o instanceof HashMap) {
                HashMap item = (HashMap) o;
                return address.equals(item.get(DEVICE_ADDRESS));
            }

            return super.equals(o);
        }
    }

    /**
     * onDeviceSelected fires after a row is tapped, and onDialogCanceled fires whenever the dialog
     * is cancelled, including through the button while scanning.
     */
    public interface OnDeviceSelectedListener {
        void onDeviceSelected(final DeviceInfo info);

        void onDialogCanceled();
    }
}
