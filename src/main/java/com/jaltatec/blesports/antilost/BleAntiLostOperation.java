/*
 * Runs the anti-lost and find-me features over Bluetooth LE: it registers alert-level GATT
 * services, reacts to alert writes from the peer, writes alert levels to the peer and polls signal
 * strength. An incoming alert and a weak averaged signal both lead to a full-volume alarm
 * ringtone, which stops itself after a minute, and a transparent alert screen. The constructor
 * stores itself as the static instance, so it must run before getInstance. The RSSI poll, the
 * alarm timeout and the link-loss write all run on one main-looper handler.
 */
package com.jaltatec.blesports.antilost;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.util.TransparentActivity;
import com.jaltatec.library.ble.BleGoogleManager;
import com.jaltatec.library.ble.StandardBleUUID;
import com.jaltatec.library.ble.operation.BleSportsOperation;
import com.jaltatec.library.utils.zhy.L;

public class BleAntiLostOperation extends BleSportsOperation {
    private static final String TAG="BleAntiLostOperation ";
    private Handler mHandler;
    private Ringtone mRingtoneAlarm;
    private static BleAntiLostOperation instance;

    public static BleAntiLostOperation getInstance(){
        if (null==instance){
            throw new RuntimeException("Misuse, initilize first.");
        }
        return instance;
    }

    public BleAntiLostOperation(Context c, BleGoogleManager ble) {
        super(c, ble);
        // Bound to the main looper, so posted work runs on the main thread whatever thread the
        // caller uses.
        mHandler = new Handler(c.getApplicationContext().getMainLooper());
        initializeAlarm();
        instance = this;
    }

    public void destroy(){
        instance = null;
    }

    public static final int NO_ALERT = 0x00;
    public static final int HIGH_ALERT = 0x02;
    /**
     * Any nonzero value counts as an alert, so 0x01 starts the alarm just as HIGH_ALERT does. In
     * both cases the finding-me flag and the local broadcast then carry the new state.
     */
    public void onImmediateAlert(int value) {
        boolean alert = (value != NO_ALERT);
        if (alert) {
            if (L.isDebug) Log.i(TAG, "[Gatt Server] Immediate alarm request received: ON");
            playAlarm();
            showAntiLostAlert();
        } else {
            if (L.isDebug) Log.i(TAG, "[Gatt Server] Immediate alarm request received: OFF");
            stopAlarm();
            TransparentActivity instance = TransparentActivity.getInstance();
            if (instance!=null){
                instance.closeSelf();
            }
        }

        BleSportsApplication.getInstance().setFindingMe(alert);
        sendFindMeBroadcast(mContext, alert);
    }

    public static final String BROADCAST_FINDME_STATE="com.jaltatec.blesports.BROADCAST_FINDME_STATE";
    public static final String EXTRA_IS_FINDING_ME="com.jaltatec.blesports.EXTRA_IS_FINDING_ME";
    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app process get the state.
     */
    private static void sendFindMeBroadcast(Context context, boolean isFindMe){
        if (L.isDebug) Log.d(TAG, "sendFindMeBroadcast:");
        Intent intent = new Intent(BROADCAST_FINDME_STATE);
        intent.putExtra(EXTRA_IS_FINDING_ME, isFindMe);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void initializeAlarm() {
        final Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        mRingtoneAlarm = RingtoneManager.getRingtone(mContext, notification);
        mRingtoneAlarm.setStreamType(AudioManager.STREAM_ALARM);
    }

    /**
     * The write is posted to the main handler and runs later on the main thread; the written byte
     * equals HIGH_ALERT.
     */
    public void writeLinklossAlertLevel(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                byte[] value = new byte[1];
                value[0] = 0x02;
                bleManager.writeCharacristicNoQueue(2, value,
                        StandardBleUUID.LL_SERVICE_UUID, StandardBleUUID.IA_CHAR_ALERT_LEVEL_UUID);
            }
        });
    }

    public void playAlarm() {
        if (L.isDebug) L.i("playAlarm");
        // The ringtone starts only when silent, which keeps one stop timer per playback. The 60
        // 000 ms delay ends the ringtone after one minute unless stopAlarm runs first.
        if(!mRingtoneAlarm.isPlaying()) {
            // raise the alarm stream to its maximum volume before playing
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

            mRingtoneAlarm.play();
            mHandler.postDelayed(stopAlarmTimer, 60*1000);
        }
    }

    public void stopAlarm() {
        if (L.isDebug) L.i("stopAlarm");
        if(mRingtoneAlarm.isPlaying()) {
            mRingtoneAlarm.stop();
            // Removing the timer keeps an old pending stop from cutting short a later playback.
            mHandler.removeCallbacks(stopAlarmTimer);
        }
    }

    private final Runnable stopAlarmTimer = new Runnable() {
        @Override
        public void run() {
            stopAlarm();
        }
    };

    public void addImmediateAlertService() {
        if (L.isDebug) L.i("[Gatt Server] addImmediateAlertService....");
        // Write without response and write permission only; the initial level 0x02 is stored as
        // one unsigned byte at offset 0.
        BluetoothGattCharacteristic imAlert = new BluetoothGattCharacteristic(StandardBleUUID.IA_CHAR_ALERT_LEVEL_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        imAlert.setValue(0x02, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        BluetoothGattService service = new BluetoothGattService(StandardBleUUID.IA_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(imAlert);
        bleManager.addService(service);
    }

    public void addLinklossService() {
        if (L.isDebug) L.i("[Gatt Server] addLinklossService....");
        // Same alert-level characteristic UUID as the immediate-alert service, but readable and
        // writable with response, under the link-loss service.
        BluetoothGattCharacteristic imAlert = new BluetoothGattCharacteristic(StandardBleUUID.IA_CHAR_ALERT_LEVEL_UUID,
                  BluetoothGattCharacteristic.PROPERTY_WRITE |
                        BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        imAlert.setValue(0x02, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        BluetoothGattService service = new BluetoothGattService(StandardBleUUID.LL_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(imAlert);
        bleManager.addService(service);
    }

    public void findOrSilentPedometer(boolean isFind) {
        if (isFind) findPedometer();
        else silentPedometer();
    }

    /**
     * Unlike silentPedometer, this changes nothing locally.
     */
    public void findPedometer(){
        byte[] value = new byte[1];
        value[0]=0x02;
        bleManager.writeCharacristic(BluetoothGattCharacteristic.PERMISSION_READ, value,
                StandardBleUUID.IA_SERVICE_UUID, StandardBleUUID.IA_CHAR_ALERT_LEVEL_UUID);
    }

    public void silentPedometer() {
        byte[] value = new byte[1];
        value[0]=0x00;
        bleManager.writeCharacristic(BluetoothGattCharacteristic.PERMISSION_READ, value,
                StandardBleUUID.IA_SERVICE_UUID, StandardBleUUID.IA_CHAR_ALERT_LEVEL_UUID);

        // Silencing the peer also stops the local alarm and clears the finding-me flag.
        stopAlarm();
        BleSportsApplication.getInstance().setFindingMe(false);
    }

    /**
     * Integer running average of RSSI in dBm; it starts at 0 and is reset to 0 after each alarm.
     */
    private int mRssi;
    private final int rssiCount = 0;
    public void onReadRssi(int rssi) {
        // Each reading moves the average one eighth of the way, truncated toward zero: from -80 a
        // reading of -96 gives (-560 - 96) / 8 = -82. Starting from 0, a single weak sample gives
        // only -11 or so and cannot reach a threshold.
        int newRssi = rssi;
        // smoothed average of the received signal strength
        mRssi = (mRssi*7 + newRssi)/8;
        if (L.isDebug)L.i(TAG, "onReadRssi: mRssi="+ mRssi);
        // With the far setting the alarm fires only below -89, with the near setting already below
        // -79; nothing fires while the anti-lost switch is off.
        if ( AntiLostConfig.isAntiLostAlarmOn()
                && ( (AntiLostConfig.isAlarmDistanceFar() && mRssi < -89 )
                || (!AntiLostConfig.isAlarmDistanceFar() && mRssi < -79))
                ){
            findPedometer();
            playAlarm();
            showAntiLostAlert();
            // Because of the reset, the average has to fall again from zero before another alarm
            // fires, so it does not fire on every following reading.
            mRssi = 0;
        }
    }
    /**
     * Requests an RSSI read and reposts itself every 500 ms until stopReadRssi removes it.
     */
    private final Runnable rssiTimer = new Runnable() {
        @Override
        public void run() {
            bleManager.readRssi();
            mHandler.postDelayed(this, 500);
        }
    };

    public void startOrStopReadRssi(boolean start){
        if (start) startReadRssi();
        else stopReadRssi();
    }

    public void startReadRssi() {
        // Each call starts one more chain, and removeCallbacks in stopReadRssi drops every pending
        // post of this runnable.
        mHandler.postDelayed(rssiTimer, 500);
    }

    public void stopReadRssi() {
        mHandler.removeCallbacks(rssiTimer);
    }

    public void showAntiLostAlert() {
        // The isShowing check avoids stacking a second alert screen. NEW_TASK is required because
        // mContext need not be an Activity.
        if (!TransparentActivity.isShowing){

            Intent i = new Intent(mContext, TransparentActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("flag", 1);
            mContext.startActivity(i);
        }
    }

    public void writeCmdOfFindDevice(boolean state) {
        L.c();
        // When the peer offers the immediate-alert service, it gets the alert-level write as well
        // as the command below; otherwise only the command is sent.
        if (bleManager.haveServcie(StandardBleUUID.IA_SERVICE_UUID)) {
            findOrSilentPedometer(state);
            if (L.isDebug)L.d("have ias service...");
        }

        if (state) {
            writeCmd(1, 2, 0x50, 0x02);//find
        } else {
            writeCmd(1, 2, 0x50, 0x00);//silence
        }
    }
}
