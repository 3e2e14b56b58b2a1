/*
 * Base activity for the library's BLE screens. On creation it checks that the device has Bluetooth
 * and BLE, asks the user to switch Bluetooth on, and registers a receiver for adapter state
 * changes and system-dialog closing. Subclasses react through the empty do* hooks. Scanning goes
 * through startScan, which on API 23 and above first needs coarse location permission, shown as a
 * rationale dialog or a direct request; the permission result restarts the scan and may offer a
 * second dialog for other permissions. Only one dialog exists at a time, held in alertDialog, and
 * bleService is filled in when mServiceConnection is used to bind a BleService.
 */
package com.jaltatec.library.ble;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.jaltatec.library.utils.SystemUtil;
import com.jaltatec.library.utils.zhy.L;

public abstract class BleActivity <E extends BleService>  extends AppCompatActivity {
	public static final String TAG = "BleActivity";


    public static final int STATE_READY = 12;

    /**
     * Extra key and its two values carried by ACTION_CLOSE_SYSTEM_DIALOGS; deviceStateListener
     * matches them to tell the home key from the recent-apps key.
     */
    static final String SYSTEM_REASON = "reason";
    static final String SYSTEM_HOME_KEY = "homekey";
    static final String SYSTEM_RECENT_APPS = "recentapps";

    /**
     * Local broadcast sent whenever the adapter reaches STATE_ON or STATE_OFF, with EXTRA_BT_ON
     * holding true for on and false for off.
     */
    public final static String BROADCAST_BT_STATE = "com.jaltatec.btState";
    public final static String EXTRA_BT_ON = "com.jaltatec.btOn";


    /**
     * Request code that lets onActivityResult recognise the answer to the enable-Bluetooth prompt.
     */
    private static final int REQ_ENABLE_BT = 555;
    private static final int STATE_OFF = 10;
    private BluetoothAdapter mBtAdapter = null;

    private static final int PROFILE_CONNECTED = 20;
    private static final int PROFILE_DISCONNECTED = 21;

    /**
     * The one permission dialog that may be open; while it is non-null, both show methods and
     * checkPermission create nothing new.
     */
    private AlertDialog alertDialog;

    private static final int REQUEST_PERMISSION_LOCATION = 133;
    private static final int REQUEST_PERMISSION_OTHERS   = 134;

    /**
     * Set by mServiceConnection and reset to null on disconnection, so callers such as
     * disconnectDevice must check it first.
     */
    protected BleService bleService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        L.c();
        init();
	}

    /**
     * The returns after finish() are needed because finish() does not end this method, and
     * enableBTWhenNeeded would otherwise dereference a null mBtAdapter.
     */
    private void checkBtSupport() {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) {
            Toast.makeText(this, R.string.libble_bt_not_available, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.libble_bluetooth4_need, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        enableBTWhenNeeded();
    }

    private void sendBtStateBroadcast(boolean isEnabled) {
        Intent intent = new Intent(BROADCAST_BT_STATE);
        intent.putExtra(EXTRA_BT_ON, isEnabled);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * On the emulator neither the checks nor the receiver are set up; onDestroy uses the same
     * isRunOnPhone test to decide whether to unregister, so the two must stay in step.
     */
    private void init() {
        // do not in emulator
        if (!isRunOnPhone()) return;

        checkBtSupport();
        initReceiver();
    }

    /**
     * Returns true only when coarse location is granted. When it is not, and no dialog is open, it
     * either explains first (the system asks for a rationale after an earlier denial) or requests
     * directly. When it is granted, it closes and clears any leftover dialog.
     */
    @TargetApi(23)
    private boolean checkPermission() {
        int checkReuslt = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (checkReuslt != PackageManager.PERMISSION_GRANTED) {
            if (alertDialog == null) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    showPermissionAlertOfLocation();
                } else {
                    requestPermissionLocation();
                }
            }
            return false;
        }

        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
        return true;
    }

    @TargetApi(23)
    private void requestPermissionLocation() {
        // Asks only for coarse location; the answer comes back to onRequestPermissionsResult under
        // REQUEST_PERMISSION_LOCATION.
        requestPermissions(new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
        }, REQUEST_PERMISSION_LOCATION);
    }

    @TargetApi(23)
    private void requestPermissionOthers() {
        // Answers to this request fall into the default branch of onRequestPermissionsResult and
        // are not acted on.
        requestPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECEIVE_SMS,
        }, REQUEST_PERMISSION_OTHERS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array is ignored, so grantResults[0] below is never read out of range.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }

        switch (requestCode) {
            case REQUEST_PERMISSION_LOCATION:
                // Only the first entry is read because the location request asks for exactly one
                // permission.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // startScan calls checkPermission again; since the permission is now granted,
                    // that clears alertDialog, which lets showPermissionAlertOfOthers open its
                    // dialog next.
                    startScan();
                    if (isRequestPermissionOthers()) showPermissionAlertOfOthers();
                } else {
                    // A denial reopens the rationale, whose only choices are to ask again or leave
                    // the app.
                    showPermissionAlertOfLocation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Below API 23 the permission check is skipped. The shared scanner is fetched with duplicates
     * off, so each address is reported once per scan.
     */
    protected void startScan() {
        if (SystemUtil.getApiVersion() >= 23) {
            if (!checkPermission()) return;
        }

        BleScanner.getInstance(this, false).scanOrConnect();
    }

    private void showPermissionAlertOfLocation() {
        // Returns without showing anything if another dialog is already held.
        if (alertDialog != null) return;

        alertDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.libble_popup_title)
                .setMessage(R.string.scanner_permission_rationale)
                .setPositiveButton(R.string.libble_popup_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissionLocation();
                        // Clearing the field lets the next checkPermission or show call create a
                        // dialog; because the dialog is not cancelable, its buttons are the only
                        // way to close it.
                        alertDialog = null;
                    }
                })
                .setNegativeButton(R.string.exit_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is left set here; onDestroy dismisses and clears it.
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void showPermissionAlertOfOthers() {
        if (alertDialog != null) return;

        alertDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.libble_popup_title)
                .setMessage(getString(R.string.others_permission_rationale, SystemUtil.getAppName(this)))
                .setPositiveButton(R.string.libble_popup_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissionOthers();
                        alertDialog = null;
                    }
                })
                .setNegativeButton(R.string.no_need, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining only clears the field; no permission request is made.
                        alertDialog = null;
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * These hooks do nothing here. The home-key and recent-apps hooks are called from
     * deviceStateListener, the three Bluetooth-state hooks from its UI-thread runnable, and
     * doBluetoothEnabled from onActivityResult.
     */
    protected void doHomeKeyPressed() {
    }

    protected void doHomeKeyLongPressed() {
    }

    protected void doBluetoothStateOff() {
    }

    protected void doBluetoothStateOn() {
    }

    protected void doBluetoothTurningOff() {
    }

    protected void doBluetoothEnabled() {
    }

    /**
     * The default of true means the other-permissions dialog follows every granted location
     * request, unless a subclass returns false.
     */
    protected boolean isRequestPermissionOthers() {
        return true;
    }

    /**
     * Registered against this activity; onDestroy unregisters it only when isRunOnPhone is true,
     * matching init.
     */
    protected void initReceiver() {
        IntentFilter deviceInfoFilter = new IntentFilter();
        deviceInfoFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        deviceInfoFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(deviceStateListener, deviceInfoFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        L.c();
        // Closes a dialog still attached to the activity before it is destroyed.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = null;
        if (isRunOnPhone()) {
            unregisterReceiver(deviceStateListener);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_ENABLE_BT:
                // Only RESULT_OK reaches doBluetoothEnabled; a refusal is logged and the prompt is
                // not shown again.
                if (resultCode == RESULT_OK) {
                    if (L.isDebug) L.i("user do enabled bluetooth");
                    doBluetoothEnabled();
                } else {
                    // User did not enable Bluetooth or an error occurred
                    if (L.isDebug) L.w("user refuse to enable bluetooth");
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.c();
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.c();
    }

    protected boolean isRunOnPhone() {
        // Only the emulator's model name counts as not a phone; every other model string returns
        // true.
        return !"Android SDK built for x86".equals(Build.MODEL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.c();
        if (!isRunOnPhone()) {
            return;
        }
    }

    private void enableBTWhenNeeded() {
        // Prompts only when the adapter is off; the user's answer arrives in onActivityResult
        // under REQ_ENABLE_BT.
        if (!mBtAdapter.isEnabled()) {
            if (L.isDebug) L.w(" - BT not enabled yet");
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQ_ENABLE_BT);

        }
    }

    // Handles home key presses and Bluetooth OFF/TURNING OFF/ON
    private final BroadcastReceiver deviceStateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "inside deviceStateListener ......................................................");
            final String action = intent.getAction();
            // An intent carries one action, so at most one of the two action blocks below runs.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // A missing reason extra, or any reason other than the two known values, triggers
                // no hook.
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        Log.e(TAG, "SYSTEM_HOME_KEY");
                        doHomeKeyPressed();
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                        doHomeKeyLongPressed();
                    }
                }
            }

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // When the extra is missing, the ERROR default matches no branch below, so nothing
                // happens.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (L.isDebug) L.d("BluetoothAdapter.ACTION_STATE_CHANGEDstate is" + state);
                // Posting the work makes the hooks and the local broadcast always run on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // STATE_TURNING_ON is not handled, and STATE_TURNING_OFF calls its hook
                        // but sends no broadcast.
                        if (state == BluetoothAdapter.STATE_OFF) {
                            doBluetoothStateOff();
                            sendBtStateBroadcast(false);
                        } else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                            doBluetoothTurningOff();
                        } else if (state == BluetoothAdapter.STATE_ON) {
                            doBluetoothStateOn();
                            sendBtStateBroadcast(true);
                        }
                    }
		         });
			}	
		}
	};

    /**
     * Does nothing while no service is bound.
     */
    protected void disconnectDevice() {
        if (bleService != null) {
            bleService.getBleManager().disconnect();
        }
    }

    protected ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast assumes the binder comes from a BleService's LocalBinder; any other binder
            // type would throw ClassCastException.
            BleService.LocalBinder binder = (BleService.LocalBinder) service;
            bleService = binder.getService();
            if (L.isDebug) L.d("onServiceConnected bleService= " + bleService);
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (L.isDebug) L.d("onServiceDisconnected: bleService");
            // Cleared so disconnectDevice stops using a service that is gone.
            bleService = null;
        }
    };
}
