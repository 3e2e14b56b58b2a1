/*
 * Process-wide singleton that runs BLE scans with BluetoothAdapter.startLeScan and reports each
 * device it finds in two ways: a local BROADCAST_DEVICE_FOUND broadcast with name, address, scan
 * record and RSSI, and, when a ScannerCallback is set and BleUtil.decodeDeviceAdvData accepts the
 * record for NordicBleUUID.UDS_SERVICE_UUID, a ScanResult. The first getInstance call fixes the
 * context and adapter; later calls only reset the duplicate flag. Unless duplicates are allowed,
 * addresses already reported since the last startScan are suppressed. scanOrConnect starts a scan
 * and also removes the bond of one bonded device whose reported service uuids are all known
 * standard ones.
 */
package com.jaltatec.library.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;
import android.support.v4.content.LocalBroadcastManager;

import com.jaltatec.library.ble.util.BleUtil;
import com.jaltatec.library.utils.zhy.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BleScanner {

    private static final String TAG = "BleScanner";
    /**
     * Created once and then kept, together with the context from the first getInstance call.
     */
    private static BleScanner mScanner;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Taken from startLeScan's return value, so it stays false when the adapter refuses to start.
     */
    private boolean mIsScanning;
    private ScannerCallback mCallback;
    private Context mContext;
    /**
     * Addresses already reported in the current scan; read and written only inside
     * synchronized(this).
     */
    private List<String > scanedDevices = new ArrayList<>();
    private boolean isDuplicateAllowed; //if it is scan after a long time, need be allowed

    private BleScanner() {
    }

    public static BleScanner getInstance(Context context) {
        return getInstance(context, false);
    }

    public static BleScanner getInstance(Context context, boolean isAllowDuplicate) {
        if (mScanner == null) {
            mScanner = new BleScanner();
            mScanner.initBluetoothAdapter(context);
        }
        // Overwritten on every call, so the latest caller's choice applies to the whole shared
        // scanner; for example, BleActivity.startScan passes false and resets an earlier true.
        mScanner.isDuplicateAllowed = isAllowDuplicate;
        return mScanner;
    }

    private void initBluetoothAdapter(Context context) {
        mContext = context;
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    public BleScanner setCallback(ScannerCallback callback) {
        mCallback = callback;
        // Returns the shared instance, which is this object, so calls can be chained.
        return mScanner;
    }

    /**
     * this method needs BLUETOOTH_ADMIN permission
     */
    public void startScan() {
        L.c();
        // With the adapter disabled nothing starts and mIsScanning keeps its old value.
        if (!mBluetoothAdapter.isEnabled()) {
            if (L.isDebug) L.w("bluetooth did not enabled");
            return;
        }

        if (mIsScanning) {
            if (L.isDebug) L.d("ble scanner is already running");
            return;
        }

        if (L.isDebug) L.i("start ble scan");
        // Clearing the list here lets devices seen in an earlier scan be reported again.
        scanedDevices.clear();
        mIsScanning = mBluetoothAdapter.startLeScan(mLEScanCallback);
    }

    public void stopScan() {
        L.c();
        // When Bluetooth is off, this clears mIsScanning and returns without changing the callback.
        if (!mBluetoothAdapter.isEnabled()) {
            mIsScanning = false;
            return;
        }

        if (mIsScanning) {
            if (L.isDebug) L.i("stop ble scan");
            mBluetoothAdapter.stopLeScan(mLEScanCallback);
            mIsScanning = false;
            // The callback is dropped when a running scan stops, so setCallback must be called
            // again before the next scan to receive ScanResults; broadcasts continue without it.
            mCallback = null;
        }
    }

    private BluetoothAdapter.LeScanCallback mLEScanCallback =new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            if (L.isDebug) L.d("mLEScanCallback..........device=%s", device);
            // Results without a device are skipped.
            if (device != null) {
                String name = device.getName();
                if (name == null) {
                    // fall back to the name in the advertising data
                    name = BleUtil.decodeDeviceName(scanRecord);
                }
                String address = device.getAddress();
                if (L.isDebug) L.d("found ble device, name=%s, address=%s, rssi=%d", name, address, rssi);

                sendDeviceFoundBroadcast(name, address, scanRecord, rssi);
            }
        }
    };

    public void sendDeviceFoundBroadcast(String name, String macAddress, byte[] scanRecored, int rssi) {
        synchronized (this) {
            // The check and the add happen under one lock, so two reports for the same address
            // cannot both get through; for example, a second report of an address returns here
            // before any broadcast.
            if (!isDuplicateAllowed) {
                if (scanedDevices.contains(macAddress)) {
                    return;
                } else {
                    scanedDevices.add(macAddress);
                }
            }
        }

        if (L.isDebug) L.v("device=%s will return...", name);
        Intent intent = new Intent(BROADCAST_DEVICE_FOUND);
        intent.putExtra(EXTRA_DEVICE_NAME, name);
        intent.putExtra(EXTRA_DEVICE_ADDRESS, macAddress);
        intent.putExtra(EXTRA_SCAN_RECORD, scanRecored);
        intent.putExtra(EXTRA_DEVICE_RSSI, rssi);

        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(mContext);
        broadcaster.sendBroadcast(intent);

        // The local copy keeps a concurrent stopScan, which nulls mCallback, from causing a null
        // dereference between the check and the call.
        ScannerCallback callback = mCallback;
        if (callback != null) {
            // The broadcast above has already been sent; this filter applies only to the callback.
            if (!BleUtil.decodeDeviceAdvData(scanRecored, NordicBleUUID.UDS_SERVICE_UUID)) {
                if (L.isDebug) L.w("device=%s no FFC0 in broadcast", name);
                return;
            }
            ScanResult result = new ScanResult();
            result.name = name;
            result.macAddress = macAddress;
            result.rssi = rssi;
            result.scanRecored = scanRecored;

            callback.onDeviceFound(result);
        }
    }

    /**
     * connectConnectedDevice runs even when startScan returns early because the adapter is off or
     * a scan is already running.
     */
    public void scanOrConnect() {
        startScan();

        connectConnectedDevice();
    }

    /**
     * Removes the bond of the first bonded device that is one of ours.
     */
    private void connectConnectedDevice() {
        if (!mBluetoothAdapter.isEnabled()) return;

        Set<BluetoothDevice> deviceList = getPairedDeviceList();
        for (BluetoothDevice device : deviceList) {
            int state = device.getBondState();
            if (L.isDebug) L.d("getPairedDeviceList: device name=%s, bond state=%d", device.getName(), state);

            // Only fully bonded devices are checked, and the loop stops after the first one that
            // qualifies, so at most one bond is removed per call.
            if (state == BluetoothDevice.BOND_BONDED) {
               if (isOurDevice(device)) {
                   BleUtil.removeBond(device);
                   break;
               } else {
                   if (L.isDebug) L.d("getPairedDeviceList: device name=%s is not our device", device.getName());
               }
            }
        }
    }

    /**
     * Checks whether every service uuid the device offers is one of our known service uuids.
     *
     * @param device
     * @return whether it is our device; false when the device reports no uuids
     */
    private boolean isOurDevice(BluetoothDevice device) {
        ParcelUuid[] uuids = device.getUuids();
        if (uuids != null) {
            for (ParcelUuid uuid : uuids) {
                if (L.isDebug) L.d("getPairedDeviceList: uuid=%s", uuid);
                // A non-null but empty array skips the loop and counts as our device.
                if (!isOurUuid(uuid.getUuid())) {
                    if (L.isDebug) L.d("isOurDevice: this is not our uuid=%s", uuid);
                    return false;
                }
            }
            return true;
        } else {
            if (L.isDebug) L.d("isOurDevice: uuids is null, device not connected...");
            return false;
        }
    }

    private boolean isOurUuid(UUID uuid) {
        // The array of ten standard service UUIDs is rebuilt on every call and compared with
        // equals.
        UUID[] ALL_REQUIRED_UUIDS = {
                StandardBleUUID.GAS_SERVICE_UUID, StandardBleUUID.GA_SERVICE_UUID, StandardBleUUID.IA_SERVICE_UUID,
                StandardBleUUID.LL_SERVICE_UUID, StandardBleUUID.TP_SERVICE_UUID, StandardBleUUID.DIS_SERVICE_UUID,
                StandardBleUUID.HRM_SERVICE_UUID, StandardBleUUID.BS_SERVICE_UUID, StandardBleUUID.RSC_SERVICE_UUID,
                StandardBleUUID.BP_SERVICE_UUID,
        };

        for (UUID u : ALL_REQUIRED_UUIDS) {
            if (u.equals(uuid)) return true;
        }
        return false;
    }

    /**
     * Returns the adapter's current set of bonded devices.
     */
    public Set<BluetoothDevice> getPairedDeviceList() {
        L.c();
        return mBluetoothAdapter.getBondedDevices();
    }

    public interface ScannerCallback {
        void onDeviceFound(ScanResult scanResult);
    }

    /**
     * Action and extra keys for the device-found broadcast; receivers must use these exact
     * strings.
     */
    public final static String BROADCAST_DEVICE_FOUND = "com.jaltatec.libraray.deviceFound";
    public final static String EXTRA_DEVICE_NAME = "com.jaltatec.libraray.deviceName";
    public final static String EXTRA_DEVICE_ADDRESS = "com.jaltatec.libraray.deviceMac";
    public final static String EXTRA_SCAN_RECORD = "com.jaltatec.libraray.scanRecord";
    public final static String EXTRA_AUTO_CONNECT = "com.jaltatec.libraray.fromScanner";
    public final static String EXTRA_DEVICE_RSSI = "com.jaltatec.libraray.rssi";

    /**
     * Plain holder filled in for each advertisement that passes the service filter.
     */
    public static class ScanResult {
        public String name;
        public String macAddress;
        public byte[] scanRecored;
        public int rssi;
    }




}
