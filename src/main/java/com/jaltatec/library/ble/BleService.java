/*
 * Abstract bound service that creates its BLE manager when the service is created and registers
 * the subclass instance as that manager's callback target. Subclasses provide initializeManager
 * and getServiceInstance; LocalBinder returns getServiceInstance, so clients bound through onBind
 * reach the subclass. The callback methods shown here do nothing by default.
 */
package com.jaltatec.library.ble;

import android.app.Service;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jaltatec.library.ble.protocol.EMBleManager;
import com.jaltatec.library.utils.zhy.L;

import java.util.UUID;

public abstract class BleService extends Service implements BleManagerCallbacks{
    private static final String TAG = "BleService";

    /**
     * The same binder object is returned to every client that binds.
     */
    protected IBinder binder = new LocalBinder();

    protected BleGoogleManager bleManager;


    public class LocalBinder extends Binder {
        public BleService getService() {
            return getServiceInstance();
        }
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {

    }

    @Override
    public void onServiceDisconnected(int profile) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        L.c();
        super.onCreate();

        // The manager must exist before setGattCallbacks; getBleManager returns null until
        // onCreate has run.
        bleManager = this.initializeManager();
        bleManager.setGattCallbacks(getServiceInstance());

    }

    public BleGoogleManager getBleManager() {
        return bleManager;
    }

    @Override
    public void onDestroy() {
        L.c();
        super.onDestroy();
    }

    protected abstract BleGoogleManager initializeManager();
    protected abstract BleService getServiceInstance();

    @Override
    public void onCharacteristicRead(UUID uuid, byte[] data, EMBleManager.IDataListener listener) {

    }

}
