/*
 * Lets the user check for newer device firmware and handles the prompts that follow. The check
 * button requires a network connection and then a connected BLE device before it starts a
 * GetVersionTask. The server's answer arrives as a local broadcast, which dfuReceiver handles only
 * while the activity is resumed. onGotDfuVersion compares the offered version with the device's
 * software version and then shows a download dialog, shows a no-update dialog, or returns control
 * to the main activity's device sync. It is public and static and takes the host activity and a
 * manual-check flag, so the same logic can serve automatic checks, which skip ignored versions.
 */
package com.jaltatec.blesports.dfu.auto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.R;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.library.utils.Network;
import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.utils.zhy.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DfuAutoActivity extends Activity {

    private static final String TAG = "DfuAutoActivity";

    private View updateLayout;
    private TextView connectFirstView;
    private ProgressBar progressBar;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_update:
                doCheckUpdate();
                break;
            case R.id.btn_manual_update:
                doManualUpdate();
                break;
        }
    }
    
    private void doManualUpdate() {

    }

    /**
     * Uses the same files-directory layout as DownloadFile, so a copied firmware and a downloaded
     * firmware with the same name end up at the same path.
     */
    private File getFirmwareFile(String fileName) {

        return new File(getFilesDir() + File.separator + fileName);

    }

    /**
     * copy the default firmware from assets to the app's files directory.
     */
    private void copyDefaultFirmware(String filename) {
        // Reads the whole asset into one array sized by available() and writes it out in a single
        // call. Any IOException is only printed, so the caller gets no sign that the copy failed.
        try {
            InputStream is = getAssets().open(filename);
            int size = is.available();
            if (L.isDebug) {
                L.i(TAG, "copyDefaultFirmware: filename=" + filename + ", size=" + size);
            }

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            FileOutputStream fos = new FileOutputStream(getFirmwareFile(filename));
            fos.write(buffer);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The network check runs before the BLE check. Each failed check shows a short toast and
     * returns before any request starts. Passing true makes the task show a progress dialog while
     * it runs.
     */
    private void doCheckUpdate() {
        if (!Network.isConnected(this)) {
            T.showShort(this, R.string.network_abnormal);
            return;
        }
        if (!BleSportsApplication.getInstance().isBleConnected()) {
            T.showShort(this, R.string.connect_pedometer_first);
            return;
        }

        GetVersionTask.execGetNewestVersionFromServer(this, true);
    }

    private void showGetVersionFailedToast() {
        T.showShort(this, R.string.t_get_version_failed);
    }

    private static void showDownloadAlert(final String version, final String path, final Activity context, boolean isAutoUpdate) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setTitle(R.string.popup_title);
        // The message shows the offered version next to the device's current software version.
        alert.setMessage(context.getString(R.string.popup_download_now, version, BleSportsApplication.getInstance().getDeviceSoftwareVersion()));
        alert.setPositiveButton(R.string.popup_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // The file name is the text after the last slash: "/fw/a.bin" gives "a.bin". A
                // path with no slash gives -1 + 1 = 0, so the whole path becomes the name.
                int index = path.lastIndexOf("/");
                final String filename = path.substring(index + 1);
                //下载
                DownloadFile mDownloadFile = new DownloadFile(context, "http://www.firmware-host.example:8080/app_web" + path, filename);
                mDownloadFile.execute();
            }
        });

        alert.setNegativeButton(R.string.popup_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Declining the download still resumes the normal device sync.
                BleSportsApplication.getInstance().getMainActivity().syncWithDevice();
            }
        });
        // Back-press cannot dismiss the dialog, so one of its buttons always runs. Yes starts a
        // download; the other buttons resume sync.
        alert.setCancelable(false);
        //自动检查升级时才显示“忽略此版本”按钮
        if(isAutoUpdate){
            alert.setNeutralButton(R.string.popup_ignore_version, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Only one ignored version is stored, so this replaces any earlier one.
                    // DfuConfig.isIgnoreVersion then treats this version and all older ones as
                    // ignored.
                    DfuConfig.saveIgnoreVersion(version);
                    dialog.dismiss();
                    BleSportsApplication.getInstance().getMainActivity().syncWithDevice();
                }
            });
        }
        alert.show();
    }

    private static void showNoUpdateAlert(Activity context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setTitle(R.string.popup_title);
        alertDialog.setMessage(R.string.popup_no_update);

        alertDialog.setNegativeButton(R.string.popup_ok, null);
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * The outcome depends on two facts. If the version is newer and the check is automatic and the
     * version is ignored, sync resumes. If the version is newer in any other case, the download
     * dialog appears. If it is not newer and the check is manual, the no-update dialog appears. If
     * it is not newer and the check is automatic, sync resumes.
     */
    public static void onGotDfuVersion(String version, String path, Activity context, boolean isManualCheck) {

        if (DfuAutoActivity.isNewVersion(version)) {
            if (!isManualCheck && DfuConfig.isIgnoreVersion(version)) {
                // 自动更新, 该版本属于忽略版本列表
                BleSportsApplication.getInstance().getMainActivity().syncWithDevice();
                return;
            }
            // Show dialog to upgrade
            DfuAutoActivity.showDownloadAlert(version, path, context, !isManualCheck);
        } else {
            if (isManualCheck) {
                // it is already the newest
                DfuAutoActivity.showNoUpdateAlert(context);
            } else {
                BleSportsApplication.getInstance().getMainActivity().syncWithDevice();
            }
        }
    }

    private static boolean isNewVersion(String version) {
        String mVersion = BleSportsApplication.getInstance().getDeviceSoftwareVersion();

        // Reports a new version when SettingConfig.compareVersion, comparing the device's version
        // first against the offered one, returns a negative value.
        return SettingConfig.compareVersion(mVersion, version) < 0;
    }

    /**
     * Handle the event when ble connect state changed.
     */
    private void onConnectStateChanged(boolean connected) {
        initView(connected);
    }

    /**
     * INVISIBLE hides the views but keeps their layout space, so the screen does not shift when
     * the connection state changes.
     */
    private void initView(boolean connected) {
        if (connected) {
            connectFirstView.setVisibility(View.INVISIBLE);
            updateLayout.setVisibility(View.VISIBLE);

        } else {
            connectFirstView.setVisibility(View.VISIBLE);
            updateLayout.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means version broadcasts are handled only
        // while the activity is in the foreground. A reply that arrives while the activity is
        // paused reaches no receiver.
        registerDfuReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterDfuReceiver();
    }

    private void unregisterDfuReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dfuReceiver);
    }

    private void registerDfuReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GetDfuVersion.BROADCAST_DFU_VERSION);
        LocalBroadcastManager.getInstance(this).registerReceiver(dfuReceiver, intentFilter);
    }

    private final BroadcastReceiver dfuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (GetDfuVersion.BROADCAST_DFU_VERSION.equals(action)) {
                String version = intent.getStringExtra(GetDfuVersion.VERSION);
                String path = intent.getStringExtra(GetDfuVersion.PATH);

                //处理手动检查得到的版本
                onGotDfuVersion(version, path, DfuAutoActivity.this, true);
            }

        }
    };
}
