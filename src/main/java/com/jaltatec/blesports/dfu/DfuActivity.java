/*
 * onCreate takes the file from the intent's data and registers one receiver for three broadcasts:
 * the scanner's found broadcast and the DFU library's progress and error broadcasts. Only then
 * does it send the DFU command to a connected band and start scanning. The receiver starts
 * DfuService for the found device and mirrors its progress in the bar and status text. The
 * application-wide entered-DFU flag is raised at start and lowered on completion or error.
 * onDestroy unregisters the receiver.
 */
package com.jaltatec.blesports.dfu;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.BleSportsService;
import com.jaltatec.blesports.R;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.library.ble.BleScanner;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.zhy.L;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Updates the band's firmware with the file in the intent's data. A connected band is first sent
 * into DFU mode; the scan then finds it advertising the DFU service (MainActivity sends
 * BROADCAST_DFU_FOUND), and DfuService flashes the file while this screen shows the progress.
 * A band found in DFU mode by the scanner (extra_dfuModel) is flashed the same way.
 */
public class DfuActivity extends AppCompatActivity {

    private TextView statusTv;
    private ProgressBar progressBar;
    private Uri firmware;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().init(this);
        setContentView(R.layout.hband_dfu);
        ButterKnife.bind(this);
        statusTv = (TextView) findViewById(R.id.tv_dfu_status);
        progressBar = (ProgressBar) findViewById(R.id.dfu_progress);

        // Without a file nothing else is set up: no receiver, no DFU command, no scan, and the DFU
        // flag is left as it was.
        firmware = getIntent().getData();
        if (firmware == null) {
            statusTv.setText(R.string.dfu_no_firmware);
            return;
        }
        if (L.isDebug) {
            L.i("firmware=%s, dfuModel=%s, autoUpdate=%s", firmware, getIntent().getStringExtra("extra_dfuModel"),
                    getIntent().getBooleanExtra("extra_isAutoUpdate", false));
        }
        // The receiver is registered before the DFU command and the scan start, so a found
        // broadcast that arrives quickly is not missed.
        IntentFilter filter = new IntentFilter(BleSportsService.BROADCAST_DFU_FOUND);
        filter.addAction(DfuBaseService.BROADCAST_PROGRESS);
        filter.addAction(DfuBaseService.BROADCAST_ERROR);
        LocalBroadcastManager.getInstance(this).registerReceiver(dfuReceiver, filter);

        if (BleSportsApplication.getInstance().isBleConnected()) {
            BlePedoOperation.getInstance().writeCmdOfDfu();
        }
        // Set whether or not a band was connected; only the completed and error branches below
        // lower it again.
        BleSportsApplication.getInstance().setEnteredDFU(true);
        statusTv.setText(R.string.dfu_waiting);
        BleScanner.getInstance(this, false).startScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the receiver from touching the views after the screen is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dfuReceiver);
    }

    public void onBack() {
        finish();
    }

    private final BroadcastReceiver dfuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BleSportsService.BROADCAST_DFU_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BleSportsService.EXTRA_DFU_DEVICE);
                Intent service = new Intent(DfuActivity.this, DfuService.class);
                // The service gets only the device's address and the path part of the stored Uri.
                service.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, device.getAddress());
                service.putExtra(DfuBaseService.EXTRA_FILE_PATH, firmware.getPath());
                startService(service);
            } else if (DfuBaseService.BROADCAST_PROGRESS.equals(intent.getAction())) {
                int progress = intent.getIntExtra(DfuBaseService.EXTRA_DATA, 0);
                // PROGRESS_COMPLETED is tested first because the library reports it, like its
                // other state codes, as a negative number that the >= 0 branch would skip; other
                // negative states leave the screen unchanged.
                if (progress == DfuBaseService.PROGRESS_COMPLETED) {
                    BleSportsApplication.getInstance().setEnteredDFU(false);
                    BleSportsApplication.getInstance().setDfuCompleted(true);
                    progressBar.setProgress(100);
                    statusTv.setText(R.string.dfu_completed);
                } else if (progress >= 0) {
                    // A value such as 42 sets the bar to 42 and puts 42 into the dfu_progress
                    // text.
                    progressBar.setProgress(progress);
                    statusTv.setText(getString(R.string.dfu_progress, progress));
                }
            } else {
                // The filter holds only three actions, so this branch handles the library's error
                // broadcast.
                BleSportsApplication.getInstance().setEnteredDFU(false);
                statusTv.setText(R.string.dfu_failed);
            }
        }
    };
}
