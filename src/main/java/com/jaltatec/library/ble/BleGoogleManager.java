/*
 * Drives one remote BLE device as a GATT client and can also open a local GATT server that answers
 * reads and takes writes from other devices. Reads, writes and notify or indicate changes go into
 * a single FIFO queue as command objects. Only the head runs, posted to a main-looper handler, and
 * it stays at the head until its GATT callback or a failed start calls gattCmdExecuteSucceed,
 * which removes it and posts the next one. Connection, discovery, bonding and server events go to
 * the BleManagerCallbacks given to setGattCallbacks, which must be set before connecting because
 * most event paths use it without a null check. The callback and receiver objects are built once
 * by instance initializers, the constructor prepares the adapter and bond receiver, and
 * closeBluetoothGatt tears all of this down and clears those fields.
 */
package com.jaltatec.library.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import com.jaltatec.library.ble.protocol.EMBleManager;
import com.jaltatec.library.utils.zhy.L;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

/**
 * TargetApi marks the whole class as built on the GATT APIs of that level, so lint does not flag
 * each BLE call separately.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleGoogleManager implements BleManager<BleManagerCallbacks>
{

	private final String TAG = BleGoogleManager.class.getSimpleName();

	/**
	 * Registered in openBluetoothGatt, which the constructor calls, and unregistered in
	 * closeBluetoothGatt. It only acts on events for the device of the current mBluetoothGatt.
	 */
	private final BroadcastReceiver mBondingBroadcastReceiver; //用于检测手机与外围设备配对状态变化的广播接收器
	/**
	 * Set by connect from the adapter by address and returned by getConnectedDevice.
	 * connectWhenDeviceNotNull throws when it is null, and closeBluetoothGatt clears it.
	 */
	private BluetoothDevice mDeviceToConnect;
	/**
	 * Each connectWhenDeviceNotNull closes and replaces it. Each NoQueue method and lookup helper
	 * checks it for null before touching the remote device.
	 */
	private BluetoothGatt mBluetoothGatt; //蓝牙设备的gatt层的连接实例，主要用做与外围设备进行通信
	private BluetoothGattServer mBluetoothGattServer;//作为gatt server时使用
	private BluetoothGattCallback mGattCallback; //gatt层的接口回调
	private BluetoothGattServerCallback mGattServerCallbacks; //作为蓝牙接收设备（类似server的角色），收到初始的buffer数据使用
	private BleManagerCallbacks mCallbacks; //其他对外的接口回调
	/**
	 * Guards allQueue when commands are added, popped, cleared on disconnect and peeked in
	 * onCharacteristicRead.
	 */
	private final Object mLock = new Object();
	private final Handler mHandler;
	/**
	 * Invariant: the head is the command in flight and is removed only by gattCmdExecuteSucceed.
	 * Any command behind it waits for that call.
	 */
	private final Queue<GattCmd> allQueue = new LinkedList<>();  //所有的指令队列, 所有读特性、写特性、注册通知的操作都被添加到这个队列,保证有序执行, 并在上一个get到成功结果后,删除该节点
	private final Context mContext;
	private final boolean isOpenGattServer;
	/**
	 * Static, so every instance shares the first adapter that initBluetoothAdapter obtains.
	 */
	private static BluetoothAdapter mBtAdapter;
	/**
	 * Holds the latest pending retry from addService so that closeBluetoothGatt can cancel it with
	 * removeCallbacks.
	 */
	private AddServiceTimer addServiceTimer;
	private static int gattInstanceCount;
	private static boolean isScanning;                              //是否正在扫描中

	private static final String ERROR_CONNECTION_STATE_CHANGE = "Error on connection state change";
	private static final String ERROR_DISCOVERY_SERVICE = "Error on discovering services";
	private static final String ERROR_AUTH_ERROR_WHILE_BONDED = "Phone has lost bonding information";
	private static final String ERROR_WRITE_CHARACTERISTIC = "Error on writing characteristic";
	private static final String ERROR_READ_CHARACTERISTIC = "Error on reading characteristic";
	private static final String ERROR_READ_RSSI = "Error on reading rssi";
	private static final String ERROR_WRITE_DESCRIPTION = "Error on writing description";
	/**
	 * closeProfileProxy passes this pair to the adapter. mProfileProxy is filled by
	 * mProfileListener.onServiceConnected.
	 */
	private int mProfile;
	private BluetoothProfile mProfileProxy;
	private BluetoothProfile.ServiceListener mProfileListener;

	/**
	 * Synchronized and guarded by the null check, so repeated calls open one server. The system
	 * service comes from mContext, while the server is opened with the given context and the
	 * current mGattServerCallbacks.
	 */
	private synchronized void openGattServer(Context context)
	{
		if (mBluetoothGattServer == null)
		{
			mBluetoothGattServer = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).openGattServer(context, mGattServerCallbacks);
			if (L.isDebug)
			{
				L.i("[ Gatt Server] opened, server=%s", mBluetoothGattServer);
			}
		}
	}

	private void closeGattServer()
	{
		if (mBluetoothGattServer != null)
		{
			mBluetoothGattServer.close();
			mBluetoothGattServer = null;
		}
	}

	/**
	 * Must be set before connect or addService, because the GATT, server and bond callbacks call
	 * mCallbacks directly.
	 */
	@Override
	public void setGattCallbacks(final BleManagerCallbacks callbacks)
	{
		mCallbacks = callbacks;
	}

	/**
	 * Delegates with autoConnect false, so the system makes a direct connection attempt.
	 */
	@Override
	public void connect(final BluetoothDevice device, final boolean isOpenGattServer)
	{
		connect(device, isOpenGattServer, false);
	}

	/**
	 * @param device 需要连接的设备
	 * @param isOpenGattServer
	 */
	public void connect(final BluetoothDevice device, final boolean isOpenGattServer, final boolean autoConnect)
	{
		if (L.isDebug)
		{
			L.d("prepare to connect device=%s, name=%s, should open gatt server=%s, autoConnect=%s", device.getAddress(), device.getName(), isOpenGattServer, autoConnect);
		}
		// Looks the device up again through the adapter by its address, so mBtAdapter must already
		// be initialized or this throws.
		mDeviceToConnect = mBtAdapter.getRemoteDevice(device.getAddress());

		if (L.isDebug)
		{
			L.d("mDeviceToConnect=%s", mDeviceToConnect.getName());
		}
		// The work is posted to the main-looper handler, so connect returns before any server is
		// opened or connection started.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// In server mode no client connection is made here. The server is opened and
				// mCallbacks.onAddFirstService is asked to supply services, which typically arrive
				// through addService.
				if (isOpenGattServer)
				{
					// An exception from opening the server or from the callback is caught and only
					// reported, so connect itself never fails from this branch.
					try
					{
						openGattServer(mContext);
						mCallbacks.onAddFirstService();
					}
					catch (final Exception e)
					{
						L.e("Creating Gatt Server failed, %s", e);
					}
				}
				else
				{
					connectWhenDeviceNotNull(autoConnect);
				}

			}
		});

	}

	/**
	 * 调用前需确保mDeviceToConnect不为空,否则抛出异常
	 * 
	 */
	public void connectWhenDeviceNotNull()
	{
		connectWhenDeviceNotNull(false);
	}

	/**
	 * Starts a fresh client connection to mDeviceToConnect. The outcome arrives asynchronously in
	 * mGattCallback.onConnectionStateChange.
	 */
	public void connectWhenDeviceNotNull(boolean autoConnect)
	{
		if (L.isDebug)
		{
			L.d("connectWhenDeviceNotNull mBluetoothGatt=" + mBluetoothGatt);
		}
		// Commands left from an earlier link are dropped before connecting. This happens even when
		// the device check below then throws.
		allQueue.clear();
		if (mDeviceToConnect == null)
		{
			throw new RuntimeException("Misused, make sure device not null before call this method.");
		}
		if (L.isDebug)
		{
			L.i("connect to device=%s", mDeviceToConnect.getName());
		}
		// The previous client is closed before a new one is created, so at most one BluetoothGatt
		// from this instance stays open.
		if (mBluetoothGatt != null)
		{
			mBluetoothGatt.close();
		}
		mBluetoothGatt = mDeviceToConnect.connectGatt(mContext, autoConnect, mGattCallback);

		if (L.isDebug)
		{
			L.d("after connectGatt: mBluetoothGatt=%s, mGattCallback=%s", mBluetoothGatt, mGattCallback);
		}
	}

	/**
	 * gatt server添加service
	 * 
	 */
	public void addService(final BluetoothGattService service)
	{
		if (L.isDebug)
		{
			L.d("[Gatt Server] add service=" + service + ", gattServer=" + mBluetoothGattServer);
		}
		// The server check and addService run on the handler, in the same order as other posted
		// work such as the server opening in connect.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// With no server open yet, this opens one and retries after 1000 ms through
				// AddServiceTimer, which calls addService again. If the server is still null then,
				// it opens and schedules again, repeating each second until a server exists or
				// closeBluetoothGatt removes the pending timer.
				if (mBluetoothGattServer == null)
				{
					openGattServer(mContext);
					addServiceTimer = new AddServiceTimer(service);
					mHandler.postDelayed(addServiceTimer, 1000);
				}
				else
				{
					try
					{
						// The result is reported through mGattServerCallbacks.onServiceAdded, not
						// returned here.
						mBluetoothGattServer.addService(service);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			}
		});

	}

	/**
	 * Only asks the link to drop and keeps mBluetoothGatt. The STATE_DISCONNECTED callback then
	 * reports it and clears the queue.
	 */
	@Override
	public void disconnect()
	{
		if (mBluetoothGatt != null)
		{
			mBluetoothGatt.disconnect();
		}

	}

	/**
	 * Reports false when there is no client. Otherwise it is true only for BOND_BONDED, not while
	 * bonding is in progress.
	 */
	public boolean isBonded()
	{
		if (mBluetoothGatt == null)
		{
			return false;
		}
		if (L.isDebug)
		{
			L.d("isBonded: state=" + mBluetoothGatt.getDevice().getBondState());
		}
		return mBluetoothGatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED;
	}

	/**
	 * Called from the constructor after mContext is set. It listens only for
	 * ACTION_BOND_STATE_CHANGED.
	 */
	public void openBluetoothGatt()
	{
		if (L.isDebug)
		{
			L.d("Register bonding broadcast receiver");
		}
		final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		mContext.registerReceiver(mBondingBroadcastReceiver, filter);
		if (isOpenGattServer)
		{
			openGattServer(mContext);
		}
	}

	private synchronized void increaseGattInstanceCount()
	{
		gattInstanceCount++;
	}

	private synchronized int getGattInstanceCount()
	{
		return gattInstanceCount;
	}

	/**
	 * The no-argument form also removes the bond with the device.
	 */
	public void closeBluetoothGatt()
	{
		closeBluetoothGatt(true);
	}

	/**
	 * 完全断开蓝牙端的连接服务
	 */
	@Override
	public void closeBluetoothGatt(boolean shouldRemoveBond)
	{
		if (L.isDebug)
		{
			L.d("closeBluetoothGatt ....");
		}
		// Order matters: the queue is cleared first so no command starts during teardown, and the
		// receiver is unregistered in its own try because it throws if it is not registered. The
		// pending add-service retry is removed before the server it would use is closed.
		try
		{
			allQueue.clear();
			try
			{
				mContext.unregisterReceiver(this.mBondingBroadcastReceiver);
			}
			catch (final Exception e)
			{
				L.e(e);
			}
			if (mHandler != null)
			{
				mHandler.removeCallbacks(addServiceTimer);
			}
			if (mBtAdapter != null)
			{
				closeProfileProxy();
			}

			if (mBluetoothGattServer != null)
			{
				mBluetoothGattServer.close();
				mBluetoothGattServer = null;
				mGattServerCallbacks = null;
			}

			if (mBluetoothGatt != null)
			{
				// removeBond reads mBluetoothGatt.getDevice(), so it has to run before the client
				// is closed and set to null.
				if (shouldRemoveBond)
				{
					removeBond();
				}
				mBluetoothGatt.close();
				mBluetoothGatt = null;
			}
			// Clearing these leaves the instance with no device, GATT callback or listener.
			// Connecting again would pass a null callback to connectGatt.
			mDeviceToConnect = null;
			mGattCallback = null;
			mCallbacks = null;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing until onServiceConnected has stored a proxy. The caller checks mBtAdapter,
	 * since it is dereferenced here.
	 */
	public void closeProfileProxy()
	{
		if (mProfileProxy != null)
		{
			mBtAdapter.closeProfileProxy(mProfile, mProfileProxy);
		}
	}

	/**
	 * Requires a current mBluetoothGatt, whose device is dereferenced without a check.
	 */
	public void createBond()
	{
		createBond(mBluetoothGatt.getDevice());
	}

	/**
	 * Uses the public createBond API available from KitKat, and does nothing when there is no
	 * client.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void createBond2()
	{
		if (mBluetoothGatt != null)
		{
			mBluetoothGatt.getDevice().createBond();
		}
	}

	/**
	 * Calls createBond through reflection by name. The returned Boolean appears only in the debug
	 * branch, and any failure is printed and swallowed.
	 */
	public void createBond(BluetoothDevice device)
	{
		try
		{
			final Method method = BluetoothDevice.class.getMethod("createBond");
			Object result = method.invoke(device);
			if (L.isDebug)
			{
				L.d("createBond result=" + result);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void removeBond()
	{
		removeBond(mBluetoothGatt.getDevice());
	}

	/**
	 * Looks up the non-public removeBond by name. A missing method or failed call only prints a
	 * stack trace, so callers cannot tell whether the bond was removed.
	 */
	public void removeBond(BluetoothDevice device)
	{
		try
		{
			final Method removeBond = BluetoothDevice.class.getMethod("removeBond"); //调用系统内部未公开方法,去除bond
			Object result = removeBond.invoke(device);
			if (L.isDebug)
			{
				L.d("removeBond result=" + result);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 按characristic的有序写入operation，加入队列依次处理
	 */
	@Override
	public boolean writeCharacristic(int writeType, final byte[] data, final UUID serviceUuid, final UUID characUuid)
	{
		//加入写操作队列
		addGattCmd2Queue(new GattWriteCharacCmd(writeType, data, serviceUuid, characUuid));
		// True means only that the write was queued. The real result comes later through
		// mCallbacks.onCharacteristicWrite or onError.
		return true;
	}

	/**
	 * Runs a write at once and is what GattWriteCharacCmd.execute calls for the queue head. When
	 * the service or characteristic is missing, the write is not started, or an exception is
	 * thrown, it pops the head itself, because no onCharacteristicWrite will arrive to do it.
	 */
	public boolean writeCharacristicNoQueue(int writeType, final byte[] data, final UUID serviceUuid, final UUID characUuid)
	{

		if (mBluetoothGatt == null)
		{
			return false;
		}
		//gatt层的service是一个弱抽象，代表的是一组远程开发端的抽象服务。
		final BluetoothGattService service = mBluetoothGatt.getService(serviceUuid);
		if (service == null)
		{
			if (L.isDebug)
			{
				L.e(serviceUuid + " service not found!");
			}
			gattCmdExecuteSucceed(); //当write达不到要求的时候，也必须调用这个方法弹出当前操作，执行下一个
			return false;
		}
		final BluetoothGattCharacteristic characteristic = service.getCharacteristic(characUuid);
		if (characteristic == null)
		{
			if (L.isDebug)
			{
				L.e(characUuid + " charateristic not found!(writeCharacristic)");
			}
			gattCmdExecuteSucceed(); //当write达不到要求的时候，也必须调用这个方法弹出当前操作，执行下一个
			return false;
		}

		try
		{
			// The write type and value are set on the characteristic object held by the client
			// before the write is issued. The value passed is the command's data array.
			characteristic.setWriteType(writeType);
			characteristic.setValue(data);
			// This only reports whether the write was started. Completion and the queue advance
			// come through onCharacteristicWrite, or happen here when the write is not started.
			final boolean started = mBluetoothGatt.writeCharacteristic(characteristic);
			if (!started)
			{
				gattCmdExecuteSucceed();
			}
			return started;
		} catch (Exception e)
		{
			e.printStackTrace();
			gattCmdExecuteSucceed();
			return false;
		}
	}

	/**
	 * Only checks that the service and characteristic exist among the discovered services.
	 * writeType and data do not affect the result, and the queue is untouched.
	 */
	public boolean isCharacristicExist(int writeType, final byte[] data, final UUID serviceUuid, final UUID characUuid)
	{

		if (mBluetoothGatt == null)
		{
			return false;
		}

		//gatt层的service是一个弱抽象，代表的是一组远程开发端的抽象服务。
		final BluetoothGattService service = mBluetoothGatt.getService(serviceUuid);
		if (service == null)
		{
			if (L.isDebug)
			{
				L.e(serviceUuid + " service not found!");
			}
			return false;
		}
		final BluetoothGattCharacteristic characteristic = service.getCharacteristic(characUuid);
		if (characteristic == null)
		{
			if (L.isDebug)
			{
				L.e(characUuid + " charateristic not found!(writeCharacristic)");
			}
			return false;
		}

		return true;
	}

	/**
	 * Uses WRITE_TYPE_DEFAULT, which asks the device for a write response.
	 */
	public boolean writeCharacristic(final byte[] data, final UUID serviceUuid, final UUID characUuid)
	{
		return writeCharacristic(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, data, serviceUuid, characUuid);
	}

	/**
	 * 异步按characristic的有序读取operation，加入队列依次处理
	 * 
	 */
	@Override
	public boolean readCharacristic(final UUID serviceUuid, final UUID characUuid)
	{
		// With a null listener, onCharacteristicRead uses the two-argument mCallbacks form.
		return readCharacristic(serviceUuid, characUuid, null);
	}

	/**
	 * The listener travels with the command. onCharacteristicRead finds it by peeking at the queue
	 * head when the value comes back. Always returns true, because only queueing happens here.
	 */
	public boolean readCharacristic(final UUID serviceUuid, final UUID characUuid, final EMBleManager.IDataListener listener)
	{
		final GattReadCharacCmd cmd = new GattReadCharacCmd(serviceUuid, characUuid);
		cmd.setDataListener(listener);
		//加入读操作队列
		addGattCmd2Queue(cmd);
		return true;
	}

	/**
	 * Executes the read for the queue head. The value comes back in onCharacteristicRead, which
	 * pops the head. Here the head is popped only when the read cannot start.
	 */
	public boolean readCharacristicNoQueue(final UUID serviceUuid, final UUID characUuid)
	{

		if (mBluetoothGatt != null)
		{

			//gatt层的service是一个弱抽象，代表的是一组远程开发端的抽象服务。
			final BluetoothGattService service = mBluetoothGatt.getService(serviceUuid);
			if (service == null)
			{
				if (L.isDebug)
				{
					L.e(serviceUuid + " service not found!");
				}
				gattCmdExecuteSucceed(); //当read达不到要求的时候，也必须调用这个方法弹出当前操作，执行下一个
				return false;
			}
			final BluetoothGattCharacteristic characteristic = service.getCharacteristic(characUuid);
			if (characteristic == null)
			{
				if (L.isDebug)
				{
					L.e(characUuid + " charateristic not found!(readCharac)");
				}
				gattCmdExecuteSucceed(); //当read达不到要求的时候，也必须调用这个方法弹出当前操作，执行下一个
				return false;
			}
			final boolean result = mBluetoothGatt.readCharacteristic(characteristic);

			if (result == false)
			{
				if (L.isDebug)
				{
					L.e(serviceUuid + "-->" + characUuid + "  reading is failed!");
				}
				gattCmdExecuteSucceed();
			}
			return result;
		}

		return true;
	}

	/**
	 * Queued notify change. Enabling and disabling both go through enableNotifyNoQueue with
	 * indicate false.
	 */
	@Override
	public boolean enableNotify(final boolean enable, final UUID serviceUuid, final UUID characUuid)
	{
		//加入操作队列
		addGattCmd2Queue(new GattEnableNotifyCmd(enable, serviceUuid, characUuid, false));
		return true;
	}

	/**
	 * Same as enableNotify, but with indicate true, so enabling writes the indication value.
	 */
	@Override
	public boolean enableIndicate(final boolean enable, final UUID serviceUuid, final UUID characUuid)
	{
		//加入操作队列
		addGattCmd2Queue(new GattEnableNotifyCmd(enable, serviceUuid, characUuid, true));
		return true;
	}

	public boolean enableNotifyNoQueue(final boolean enable, final UUID serviceUuid, final UUID characUuid)
	{
		return enableNotifyNoQueue(enable, serviceUuid, characUuid, false);
	}

	public boolean enableIndicateNoQueue(final boolean enable, final UUID serviceUuid, final UUID characUuid)
	{
		return enableNotifyNoQueue(enable, serviceUuid, characUuid, true);
	}

	/**
	 * Takes two steps. setCharacteristicNotification turns on local delivery to
	 * onCharacteristicChanged, and the descriptor write asks the remote device to start or stop
	 * sending. A failure at either step, or a missing service, characteristic or descriptor, pops
	 * the queue head here because no onDescriptorWrite will follow.
	 */
	public boolean enableNotifyNoQueue(final boolean enable, final UUID serviceUuid, final UUID characUuid, boolean indicate)
	{
		if (mBluetoothGatt == null)
		{
			return false;
		}
		//gatt层的service是一个弱抽象，代表的是一组远程开发端的抽象服务。
		final BluetoothGattService service = mBluetoothGatt.getService(serviceUuid);
		if (service == null)
		{
			if (L.isDebug)
			{
				L.e(serviceUuid + " service not found!");
			}
			gattCmdExecuteSucceed(); //当开Notification达不到要求的时候，也必须调用这个方法弹出当前操作，执行下一个
			return false;
		}
		final BluetoothGattCharacteristic characteristic = service.getCharacteristic(characUuid);
		if (characteristic == null)
		{
			if (L.isDebug)
			{
				L.e(characUuid + " charateristic not found!(enableDisableNotification)");
			}
			gattCmdExecuteSucceed(); //当开Notification达不到要求的时候，也必须调用这个方法弹出当前操作，执行下一个
			return false;
		}
		if (mBluetoothGatt.setCharacteristicNotification(characteristic, enable) == false)
		{
			gattCmdExecuteSucceed();
			return false;
		}
		// The descriptor looked up by StandardBleUUID.NOTIFY_DESC_UUID is the one given the enable
		// or disable value below.
		final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(StandardBleUUID.NOTIFY_DESC_UUID);
		if (descriptor == null)
		{
			if (L.isDebug)
			{
				L.e(StandardBleUUID.NOTIFY_DESC_UUID + " description not found!");
			}
			gattCmdExecuteSucceed();
			return false;
		}
		if (enable)
		{
			if (!indicate)//开启notification
			{
				if (L.isDebug)
				{
					L.d("enable notification");
				}
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			}
			else
			//开启indication
			{
				if (L.isDebug)
				{
					L.d("enable indicate");
				}
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
			}
		}
		else
		//关闭notification或indication
		{
			if (L.isDebug)
			{
				L.d("disable notification or indicate");
			}
			// One disable value serves both cases, so isIndicate does not matter when enable is
			// false.
			descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		}

		// Completion and the queue advance come through onDescriptorWrite when the write starts.
		// The method returns the result of this call.
		final boolean success = mBluetoothGatt.writeDescriptor(descriptor);
		if (L.isDebug)
		{
			L.d("enable disable notify or indicate result=" + success);
		}
		if (!success)
		{
			gattCmdExecuteSucceed();
		}

		return success;
	}

	/**
	 * Once the static adapter is set, later calls and instances return true straight away. It
	 * returns false when the Bluetooth system service or the adapter is unavailable, and later
	 * calls then try again.
	 */
	public boolean initBluetoothAdapter()
	{

		// 获取手机本地的蓝牙适配器
		if (mBtAdapter != null)
		{
			return true;
		}
		final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager == null)
		{
			if (L.isDebug)
			{
				L.e("Unable to initialize BluetoothManager.");
			}
			return false;
		}
		mBtAdapter = bluetoothManager.getAdapter();
		if (mBtAdapter == null)
		{
			if (L.isDebug)
			{
				L.e("Unable to obtain a BluetoothAdapter.");
			}
			return false;
		}
		return true;
	}

	/**
	 * 禁用手机上的蓝牙
	 * 
	 */
	public void disableBluetooth()
	{
		if (L.isDebug)
		{
			L.d("disableBluetooth...");
		}
		if (mBtAdapter != null)
		{
			mBtAdapter.disable(); //作用是禁用适配器
		}
	}

	/**
	 * Reads the static flag under this instance's lock.
	 */
	public synchronized boolean isScanning()
	{
		return isScanning;
	}

	/**
	 * 加入gatt cmd范队,如果只有一个的话则直接执行, 保证同时只执行一个指令
	 */
	private void addGattCmd2Queue(final GattCmd gattCmd)
	{
		// A size of 1 after adding means the queue was empty and nothing was running, so this
		// command starts now. For example, adding write A to an empty queue gives size 1 and A
		// runs. Adding read B gives size 2 and B waits. When onCharacteristicWrite pops A, size is
		// 1 and B runs.
		synchronized (mLock)
		{
			allQueue.add(gattCmd);
			if (L.isDebug)
			{
				L.v("add gatt cmd " + gattCmd.getClass() + ", charac=" + gattCmd.getCharacUUID().toString() + ", queue size=" + allQueue.size());
			}
			if (allQueue.size() == 1)
			{
				execFirstCmdInQueue();
			}
		}
	}

	/**
	 * gatt cmd执行成功后调用本方法 进行有序的操作
	 */
	private void gattCmdExecuteSucceed()
	{
		// Called after every completion, whether or not it succeeded, and after every start that
		// failed. The empty check covers a queue already cleared by a disconnect or a new connect,
		// where remove would otherwise throw.
		synchronized (mLock)
		{

			if (allQueue.size() == 0)
			{
				return;
			}
			allQueue.remove(); //移除当前操作，执行下一个
			if (allQueue.size() > 0)
			{
				execFirstCmdInQueue();
			}
		}
	}

	// 执行队列的第一个
	private void execFirstCmdInQueue()
	{
		// Posting runs execute on the main looper outside mLock. The size is checked again because
		// the queue can be cleared between posting and running, and element leaves the head in
		// place so that completion can remove it.
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				if (allQueue.size() > 0)
				{
					final GattCmd gattCmd = allQueue.element();
					gattCmd.execute();
				}

			}
		});
	}

	/**
	 * 读rssi的方法
	 * 
	 */
	public void readRssi()
	{
		// Not queued, so it can overlap a queued command. The result arrives in onReadRemoteRssi,
		// which does not pop the queue.
		if (mBluetoothGatt != null)
		{
			mBluetoothGatt.readRemoteRssi();
		}
	}

	/**
	 * 蓝牙Gatt层指令动作的抽像基类
	 * 
	 */
	private abstract class GattCmd
	{
		/**
		 * Target of the command. execute must lead to exactly one gattCmdExecuteSucceed, either
		 * directly when starting fails or through the matching GATT callback.
		 */
		protected UUID serviceUUID;
		protected UUID characUUID;

		public GattCmd(UUID serviceUuid, UUID characUuid)
		{
			this.serviceUUID = serviceUuid;
			this.characUUID = characUuid;
		}

		public UUID getCharacUUID()
		{
			return characUUID;
		}

		public abstract void execute();
	}

	/**
	 * Queued form of enableNotifyNoQueue. isIndicate picks the indication value over the
	 * notification value when enabling.
	 */
	private class GattEnableNotifyCmd extends GattCmd
	{
		private boolean isEnableNotify;

		private boolean isIndicate;

		/**
		 * 当给出的serviceUuid, characUuid任何一个不存在的时候，都不能被执行，而会报错
		 * 
		 * @param isEnableNotify
		 * @param serviceUuid
		 * @param characUuid
		 */
		public GattEnableNotifyCmd(boolean isEnableNotify, UUID serviceUuid, UUID characUuid, boolean isIndicate)
		{
			super(serviceUuid, characUuid);

			this.isEnableNotify = isEnableNotify;
			this.isIndicate = isIndicate;
		}

		@Override
		public void execute()
		{
			enableNotifyNoQueue(this.isEnableNotify, this.serviceUUID, this.characUUID, this.isIndicate);
		}

	}

	private class GattReadCharacCmd extends GattCmd
	{
		/**
		 * May be null. It is read in onCharacteristicRead while this command is the queue head.
		 */
		protected EMBleManager.IDataListener dataListener;

		public EMBleManager.IDataListener getDataListener()
		{
			return dataListener;
		}

		public void setDataListener(EMBleManager.IDataListener dataListener)
		{
			this.dataListener = dataListener;
		}

		/**
		 * 当给出的serviceUuid, characUuid任何一个不存在的时候，都不能被执行，而会报错
		 * 
		 * @param serviceUuid
		 * @param characUuid
		 */
		public GattReadCharacCmd(UUID serviceUuid, UUID characUuid)
		{
			super(serviceUuid, characUuid);

		}

		@Override
		public void execute()
		{
			readCharacristicNoQueue(this.serviceUUID, this.characUUID);
		}
	}

	private class GattWriteCharacCmd extends GattCmd
	{

		private int writeType;
		/**
		 * Keeps the array passed in, so changes made to it before the command runs change what is
		 * written.
		 */
		private byte[] data;

		/**
		 * 当给出的serviceUuid, characUuid任何一个不存在的时候，都不能被执行，而会报错
		 * 
		 * @param data
		 * @param serviceUuid
		 * @param characUuid
		 */
		public GattWriteCharacCmd(int writeType, byte[] data, UUID serviceUuid, UUID characUuid)
		{
			super(serviceUuid, characUuid);

			this.writeType = writeType;
			this.data = data;
		}

		@Override
		public void execute()
		{
			writeCharacristicNoQueue(this.writeType, this.data, this.serviceUUID, this.characUUID);
		}

	}

	//作为外设角色， 被连接时的gatt server回调接口实例 ，用于接收其他设备发来的数据
	{
		// Instance initializers run before the constructor body, so this object exists when the
		// constructor calls openBluetoothGatt and that may open the server with it.
		mGattServerCallbacks = new BluetoothGattServerCallback()
		{
			@Override
			public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic)
			{
				if (L.isDebug)
				{
					L.d("[Gatt Server] onCharacteristicReadRequest " + device.getName());

				}
				// Answers with success, the request's offset and the characteristic's current
				// stored value.
				mBluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, characteristic.getValue());
			}

			@Override
			public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite,
					boolean responseNeeded, int offset, byte[] value)
			{

				if (L.isDebug)
				{
					L.d("[Gatt Server] onCharacteristicWriteRequest " + device.getName());

				}
				// When the peer asks for a response, success is sent echoing the written value
				// before the data is passed on. Both branches hand the UUID and value to
				// onCharacteristicWriteRequestNoResponse.
				if (responseNeeded)
				{
					if (L.isDebug)
					{
						L.d("[Gatt Server] onCharacteristicWriteRequest : responseNeeded");

					}
					mBluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
					mCallbacks.onCharacteristicWriteRequestNoResponse(characteristic.getUuid(), value);
				}
				else
				{
					mCallbacks.onCharacteristicWriteRequestNoResponse(characteristic.getUuid(), value);
				}
			}

			@Override
			public void onConnectionStateChange(BluetoothDevice device, int status, int newState)
			{
				if (L.isDebug)
				{
					L.d("[Gatt Server] onConnectionStateChange device:%s, status:%d, new state:%d", device.getName(), status, newState);
				}
			}

			@Override
			public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor)
			{
				if (L.isDebug)
				{
					L.d("[Gatt Server] onDescriptorReadRequest " + device.getName());
				}
			}

			@Override
			public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite,
					boolean responseNeeded, int offset, byte[] value)
			{
				if (L.isDebug)
				{
					L.d("[Gatt Server] onDescriptorWriteRequest " + device.getName());
				}
			}

			@Override
			public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute)
			{
				if (L.isDebug)
				{
					L.d("[Gatt Server] onExecuteWrite " + device.getName());
				}
			}

			@Override
			public void onServiceAdded(int status, BluetoothGattService service)
			{
				if (L.isDebug)
				{
					L.d("[Gatt Server] Service Added uuid=,%s", service.getUuid());
				}
				// The UUID of the added service is forwarded. For a server set up through connect,
				// this is where mCallbacks can go on with its setup.
				mCallbacks.onServiceAdded(service.getUuid());
			}

		};
	}

	/**
	 * 蓝牙端连接callback，读写操作结束后弹出队列中的当前操作，有序执行下一个
	 */
	{

		// Client-side events. Each queued operation's completion callback pops the queue head so
		// that the next command runs.
		mGattCallback = new BluetoothGattCallback()
		{

			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
			{
				// Any non-success status is reported as a connection error whatever newState is,
				// and then the queue is not cleared.
				if (status == BluetoothGatt.GATT_SUCCESS)
				{
					if (newState == BluetoothProfile.STATE_CONNECTED)
					{
						if (L.isDebug)
						{
							L.d("Device connected device=" + mBluetoothGatt.getDevice().getAddress());
						}

						// The link is reported before any services are known. Discovery starts 600
						// ms later on the handler.
						mCallbacks.onDeviceConnected();

						//连接成功后进行服务发现
						mHandler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								if (L.isDebug)
								{
									L.d("bond state=" + gatt.getDevice().getBondState());
								}
								// If the device is mid-bonding at that moment, this runnable does
								// not start discovery.
								if (gatt.getDevice().getBondState() != BluetoothDevice.BOND_BONDING)
								{
									if (L.isDebug)
									{
										L.i("Discovering Services...");
									}
									gatt.discoverServices();
								}

							}
						}, 600);

					}
					else if (newState == BluetoothProfile.STATE_DISCONNECTED)
					{
						if (L.isDebug)
						{
							L.d("Device disconnected");
						}
						mCallbacks.onDeviceDisconnected();
						// Drops queued commands for the lost link. A completion callback that
						// arrives later finds the queue empty and returns.
						synchronized (mLock)
						{
							allQueue.clear();
						}
					}
				}
				else
				{
					mCallbacks.onError(ERROR_CONNECTION_STATE_CHANGE, status);
				}
			}

			@Override
			public void onServicesDiscovered(final BluetoothGatt gatt, final int status)
			{
				if (L.isDebug)
				{
					L.d("onServicesDiscovered in device=" + gatt.getDevice().getAddress());
				}
				if (status == BluetoothGatt.GATT_SUCCESS)
				{
					// Commands that look up services and characteristics can find them only after
					// this succeeds.
					mCallbacks.onServicesDiscovered();
				}
				else
				{
					mCallbacks.onError(ERROR_DISCOVERY_SERVICE, status);
				}
			}

			//队列中的读操作结束, 执行读取成功回调，并执行之后的操作
			@Override
			public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
			{
				if (status == BluetoothGatt.GATT_SUCCESS)
				{
					// Relies on the head of the queue being the read command that issued this
					// request. The head stays queued while it runs and is removed only by
					// gattCmdExecuteSucceed below. If the queue is empty or any other command type
					// is at the head, no listener is used.
					final GattCmd head;
					synchronized (mLock)
					{
						head = allQueue.peek();
					}
					// instanceof is false for a null head, so an empty queue also leads to the
					// two-argument callback.
					final EMBleManager.IDataListener listener = head instanceof GattReadCharacCmd ? ((GattReadCharacCmd) head).getDataListener() : null;
					if (listener != null)
					{
						mCallbacks.onCharacteristicRead(characteristic.getUuid(), characteristic.getValue(), listener);
					}
					else
					{
						mCallbacks.onCharacteristicRead(characteristic.getUuid(), characteristic.getValue());
					}
				}
				else if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION)
				{
					// When the bond state is BOND_NONE, nothing is reported, but the head is still
					// popped below.
					if (gatt.getDevice().getBondState() != BluetoothDevice.BOND_NONE)
					{
						Log.w(TAG, ERROR_AUTH_ERROR_WHILE_BONDED);
						mCallbacks.onError(ERROR_AUTH_ERROR_WHILE_BONDED, status);
					}
				}
				else
				{
					mCallbacks.onError(ERROR_READ_CHARACTERISTIC, status);
				}
				// Popped for every status, so a failed read does not stall the commands behind it.
				gattCmdExecuteSucceed(); //删除当前操作，执行下一个
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
			{
				if (status == BluetoothGatt.GATT_SUCCESS)
				{
					// Both the characteristic UUID and its owning service UUID are passed, since
					// the same characteristic UUID can appear under different services.
					mCallbacks.onCharacteristicWrite(characteristic.getUuid(), characteristic.getService().getUuid());
				}
				else if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION)
				{
					if (L.isDebug)
					{
						L.w("onCharacteristicWrite: GATT_INSUFFICIENT_AUTHENTICATION");
					}
					if (gatt.getDevice().getBondState() != BluetoothDevice.BOND_NONE)
					{
						Log.w(TAG, ERROR_AUTH_ERROR_WHILE_BONDED);
						mCallbacks.onError(ERROR_AUTH_ERROR_WHILE_BONDED, status);
					}
				}
				else
				{
					mCallbacks.onError(ERROR_WRITE_CHARACTERISTIC + ", uuid=" + characteristic.getUuid(), status);
				}
				gattCmdExecuteSucceed(); //删除当前操作，执行下一个
			}

			@Override
			public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic)
			{
				// Notifications and indications come in outside the queue, so the queue is left
				// alone here.
				mCallbacks.onCharacteristicChanged(characteristic.getUuid(), characteristic.getValue());
			}

			@Override
			public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status)
			{
				// RSSI reads are not queued, so this callback never pops the queue.
				if (status == BluetoothGatt.GATT_SUCCESS)
				{
					mCallbacks.onReadRemoteRssi(rssi);
				}
				else if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION)
				{
					if (gatt.getDevice().getBondState() != BluetoothDevice.BOND_NONE)
					{
						if (L.isDebug)
						{
							L.e(ERROR_AUTH_ERROR_WHILE_BONDED);
						}
						mCallbacks.onError(ERROR_AUTH_ERROR_WHILE_BONDED, status);
					}
				}
				else
				{
					if (L.isDebug)
					{
						L.e("error:" + ERROR_READ_RSSI + ", errorCode=" + status);
					}
				}
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
			{
				if (status == BluetoothGatt.GATT_SUCCESS)
				{
					mCallbacks.onDescriptorWrite(descriptor.getUuid());
				}
				else if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION)
				{
					if (gatt.getDevice().getBondState() != BluetoothDevice.BOND_NONE)
					{
						if (L.isDebug)
						{
							Log.w(TAG, ERROR_AUTH_ERROR_WHILE_BONDED);
						}
						mCallbacks.onError(ERROR_AUTH_ERROR_WHILE_BONDED, status);
					}
				}
				else
				{
					mCallbacks.onError(ERROR_WRITE_DESCRIPTION, status);
				}
				// Ends an enableNotify or enableIndicate command, whether it succeeded or failed.
				gattCmdExecuteSucceed(); //删除当前操作，执行下一个
			}

		};
	}

	{
		// Built in an initializer so the final field is set before the constructor registers it.
		mBondingBroadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(final Context context, final Intent intent)
			{
				final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// A missing extra gives -1, which matches no bond state and so triggers no
				// callback.
				final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
				final int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
				if (L.isDebug)
				{
					L.d("Bond state changed : new state: " + bondState + " previous: " + previousBondState);
				}
				// Ignores bond changes for other devices and any change that arrives while there
				// is no client.
				if (device == null || mBluetoothGatt == null || !device.getAddress().equals(mBluetoothGatt.getDevice().getAddress()))
				{
					return;
				}
				if (L.isDebug)
				{
					L.d("Bond state changed for: " + device.getName() + " new state: " + bondState + " previous: " + previousBondState);
				}

				// Only BONDED and BONDING are forwarded. A change back to BOND_NONE produces no
				// callback.
				if (bondState == BluetoothDevice.BOND_BONDED)
				{
					mCallbacks.onBonded();//已配对
				}
				else if (bondState == BluetoothDevice.BOND_BONDING)
				{
					mCallbacks.onBondingRequired();
				}
			}
		};
	}

	//蓝牙profile代理的连接监听
	{
		mProfileListener = new BluetoothProfile.ServiceListener()
		{
			@Override
			public void onServiceConnected(int profile, BluetoothProfile proxy)
			{
				// Stored so that closeProfileProxy can hand this proxy back to the adapter.
				mProfileProxy = proxy;
				mCallbacks.onServiceConnected(profile, proxy);
			}

			@Override
			public void onServiceDisconnected(int profile)
			{
				mCallbacks.onServiceDisconnected(profile);
			}
		};
	}

	public boolean isDeviceConnected()
	{
		return false;
	}

	/**
	 * Returns the device chosen by connect, whether or not the link is up. It is null before
	 * connect and after closeBluetoothGatt.
	 */
	public BluetoothDevice getConnectedDevice()
	{
		return mDeviceToConnect;
	}

	/**
	 * 蓝牙库实例构造函数，用于传入application对象等上下文
	 * 
	 * @param context
	 */
	public BleGoogleManager(final Context context, final boolean openGattServer)
	{
		if (L.isDebug)
		{
			L.d("create BleGoogleManager instance, is open gatt server=%s", openGattServer);
		}
		// mContext and mHandler are set before initBluetoothAdapter and openBluetoothGatt, which
		// both use mContext. The handler runs on the application's main looper, so all posted work
		// is serialized there.
		mContext = context;
		mHandler = new Handler(this.mContext.getApplicationContext().getMainLooper());
		this.isOpenGattServer = openGattServer;
		this.initBluetoothAdapter();
		openBluetoothGatt();
	}

	/**
	 * Throws instead of returning null when no adapter was obtained.
	 */
	public String getLocalAddress()
	{
		if (mBtAdapter == null)
		{
			throw new RuntimeException("getLocalAddress: mBtAdapter is null !!!!!!!!");
		}
		return mBtAdapter.getAddress();
	}

	/**
	 * Returns nothing. Apart from calls guarded by L.isDebug, its only effect on each device
	 * connected for the given profile is the fetchUuidsWithSdp request.
	 */
	public void getConnectedDeviceList(int profile)
	{

		if (L.isDebug)
		{
			L.d("getConnectedDeviceList: profile=" + profile);
		}

		final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager == null)
		{
			if (L.isDebug)
			{
				L.e(TAG, "Unable to initialize BluetoothManager.");
			}
			return;
		}

		//获取已连接的设备
		List<BluetoothDevice> list = bluetoothManager.getConnectedDevices(profile);
		if (L.isDebug)
		{
			L.d("list size=" + list.size());
		}
		for (BluetoothDevice device : list)
		{
			if (L.isDebug)
			{
				L.d("device name=" + device.getName());
			}
			int state = bluetoothManager.getConnectionState(device, profile);
			if (L.isDebug)
			{
				L.d("state=" + state);
			}
			ParcelUuid[] uuids = device.getUuids();
			if (L.isDebug)
			{
				L.d("uuids=" + Arrays.toString(uuids));
			}
			if (uuids != null)
			{
				for (ParcelUuid uuid : uuids)
				{
					if (L.isDebug)
					{
						L.d("getConnectedDeviceList: uuid=" + uuid);
					}
				}
			}
			// The adapter's own BluetoothDevice for the same address, whose cached UUIDs are read
			// here for comparison.
			BluetoothDevice remoteDevice = mBtAdapter.getRemoteDevice(device.getAddress());
			if (L.isDebug)
			{
				L.d("remote uuids=" + Arrays.toString(remoteDevice.getUuids()));
			}
			boolean result = device.fetchUuidsWithSdp();
			if (L.isDebug)
			{
				L.d("fetch uuid result=" + result);
			}
		}

	}

	//获取已经连接的gatt设备
	public List<BluetoothDevice> getConnectedDeviceList()
	{
		final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager == null)
		{
			if (L.isDebug)
			{
				Log.e(TAG, "Unable to initialize BluetoothManager.");
			}
			return new ArrayList<BluetoothDevice>();
		}
		//获取已连接的设备
		List<BluetoothDevice> list = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
		if (L.isDebug)
		{
			L.i(TAG, "list size=" + list.size());
		}
		return list;
	}

	// 获取已配对设备列表
	public Set<BluetoothDevice> getPairedDeviceList()
	{
		if (L.isDebug)
		{
			L.i(TAG, "getPairedDeviceList:..............");
		}
		// Requires initBluetoothAdapter to have succeeded, because mBtAdapter is dereferenced
		// without a check.
		return mBtAdapter.getBondedDevices();

	}

	public boolean isBluetoothEnabled()
	{

		// 检查用户设备上的蓝牙是否开启
		final boolean enabled = mBtAdapter != null && mBtAdapter.isEnabled();
		return enabled;
	}

	/**
	 * 通过反射打印手机本地蓝牙适配器的uuid
	 */
	public void printPhoneUuids()
	{
		try
		{
			// This local variable hides the static field and takes the default adapter.
			BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();

			// Any reflection failure, including a null array from the call, ends in the catch
			// below and only prints a stack trace.
			Method method = BluetoothAdapter.class.getDeclaredMethod("getUuids", new Class[] {});
			ParcelUuid[] uuids = (ParcelUuid[]) method.invoke(mBtAdapter);
			for (ParcelUuid uuid : uuids)
			{
				if (L.isDebug)
				{
					Log.d(TAG, "UUID: " + uuid.getUuid().toString());
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the "real" GATT device cache.
	 */
	public void refreshDeviceCache()
	{
		if (mBluetoothGatt == null)
		{
			return;
		}

		refreshDeviceCache(mBluetoothGatt);
	}

	/**
	 * Clears the internal cache and forces a refresh of the services from the
	 * remote device.
	 */
	private boolean refreshDeviceCache(BluetoothGatt gatt)
	{
		try
		{
			// Any reflection failure ends in the catch and gives false, as does a refresh call
			// that returns false.
			Method refresh = gatt.getClass().getMethod("refresh");
			if (refresh != null)
			{
				boolean success = (Boolean) refresh.invoke(gatt);
				if (L.isDebug)
				{
					L.d("Refreshing bluetooth cache result: " + success);
				}
				return success;
			}
		}
		catch (Exception e)
		{
			if (L.isDebug)
			{
				L.e("An exception occured while refreshing device");
			}
		}
		return false;
	}

	/**
	 * 手动调用的fetch SDP
	 * 
	 * @param device
	 */
	public void startFetch(BluetoothDevice device)
	{
		Class<?> clazz = null;
		try
		{
			clazz = Class.forName("android.bluetooth.BluetoothDevice");
		}
		catch (ClassNotFoundException e)
		{
			if (L.isDebug)
			{
				Log.e(TAG, "android.bluetooth.BluetoothDevice not found.");
			}
		}

		if (clazz != null)
		{
			Class<?>[] params = new Class<?>[0];
			Method fetchUuidsWithSdp = null;
			try
			{
				fetchUuidsWithSdp = clazz.getMethod("fetchUuidsWithSdp", params);
			}
			catch (NoSuchMethodException e)
			{
				if (L.isDebug)
				{
					Log.e(TAG, "fetchUuidsWithSdp not found.");
				}
			}
			if (fetchUuidsWithSdp != null)
			{
				Object[] vals = new Object[0];
				try
				{
					fetchUuidsWithSdp.invoke(device, vals);
				}
				catch (Exception e)
				{
					if (L.isDebug)
					{
						Log.e(TAG, "Failed to invoke fetchUuidsWithSdp method.");
					}
				}
			}
		}
	}

	/**
	 * Returns the characteristic's property bit mask. 0 means there is no client, service or
	 * characteristic, and is the same value a characteristic with no property bits would give.
	 */
	public int getProperties(UUID serviceUUID, UUID characUUID)
	{
		if (mBluetoothGatt != null)
		{
			BluetoothGattService service = mBluetoothGatt.getService(serviceUUID);
			if (service != null)
			{
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(characUUID);
				if (characteristic != null)
				{
					return characteristic.getProperties();
				}
			}
		}
		return 0;
	}

	/**
	 * Looks only at the services discovered by the current client, so it returns false before
	 * discovery finishes.
	 */
	public boolean haveServcie(UUID serviceUUID)
	{
		if (mBluetoothGatt != null)
		{
			BluetoothGattService service = mBluetoothGatt.getService(serviceUUID);
			if (service != null)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Same lookup as getProperties, but gives only whether the characteristic exists. It does not
	 * touch the queue.
	 */
	public boolean haveCharacteristic(UUID serviceUUID, UUID characUUID)
	{
		if (mBluetoothGatt != null)
		{
			BluetoothGattService service = mBluetoothGatt.getService(serviceUUID);
			if (service != null)
			{
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(characUUID);
				if (characteristic != null)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Retry step for addService. run calls addService again, which checks the server once more and
	 * either adds the service or schedules another retry.
	 */
	private class AddServiceTimer implements Runnable
	{
		private final BluetoothGattService service;

		public AddServiceTimer(BluetoothGattService service)
		{
			this.service = service;
		}

		@Override
		public void run()
		{
			addService(service);
		}

	}
}
