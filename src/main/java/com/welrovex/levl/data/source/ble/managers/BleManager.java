/*
 * Keeps one process-wide link to a bound BLE service and relays packets, connect and disconnect
 * calls to it. All state is static, so every getInstance call shares one context, device address
 * and service reference. Binding through getInstance starts the service. When the binding arrives,
 * the connection callback stores the service and, if an address longer than one character is set
 * and no link is up, connects to that address. Packets reach the service after a 100 ms delay. The
 * unbind paths clear the flags and the service reference.
 */
package com.welrovex.levl.data.source.ble.managers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.welrovex.levl.data.source.ble.protocolmodels.Queue;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.Packet;
import com.welrovex.levl.data.source.ble.service.BluetoothLeService;
import com.welrovex.levl.landing.DashboardActivity;

public class BleManager {
    public static final String ACTION_SHOULD_UNREGISTER =
            "com.welrovex.levl.data.source.ble.managers.BleManager.Unregister";
    public static boolean isBleConnected = false;
    public static boolean isManagerReady = false;
    static private int mCurrentToken = 0;
    private static boolean isDeregisteredAlready = false;
    private static Context mContext;
    private static Queue mSendByteQueue = new Queue();
    private static Queue mReceiveByteQueue = new Queue();
    static int mMaxBlePayloadSize = 20;
    private static BleManager bleManager = new BleManager();
    private static String mDeviceAddress = "";
    private static BluetoothLeService mBluetoothLeService;
    // Code to manage Service lifecycle.
    private static final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is cast to the service's local binder, so this binding works only for the
            // in-process service; the reference stays until disconnection or inValidateBle.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                Log.d("TAG BLE", "Not Initialised");
            }
            // Automatically connects to the device upon successful start-up initialization.
            if ((mDeviceAddress != null) && (mDeviceAddress.length() > 1) && (!isBleConnected)) {
                // isManagerReady is raised only on this auto-connect path, and inValidateBle
                // lowers it again.
                isManagerReady = true;
                mBluetoothLeService.connect(mDeviceAddress);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // After the service is lost, sendPacket, connectBle and disconnectBle do nothing,
            // because each checks for null.
            mBluetoothLeService = null;
        }
    };


    private BleManager() {
    }

    /**
     * Binds the BLE service using the given context and returns the shared instance.
     */
    public static BleManager getInstance(Context context) {
        // Each call replaces the stored context and binds again; BIND_AUTO_CREATE starts the
        // service if it is not running.
        mContext = context;
        Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
        mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        return bleManager;
    }

    public static String getmDeviceAddress() {
        return mDeviceAddress;
    }

    public static BleManager getInstance(Context context, String deviceAddr) {
        mContext = context;
        // The address is stored before binding so the connection callback can connect to it as
        // soon as the service arrives.
        mDeviceAddress = deviceAddr;
        Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
        mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        // if the context is Dashboard, then pass the boolean
        if (mContext instanceof DashboardActivity) {
            // Resetting the flag lets unRegisterService unbind again after a fresh bind from the
            // dashboard.
            isDeregisteredAlready = false;
        }
        return bleManager;
    }

    public static BleManager getInstance() {
        return bleManager;
    }

    public static int nextToken() {
        return BluetoothLeService.nextToken();
    }

    public void sendPacket(final Packet packetToSend) {
        // The no-argument Handler uses the calling thread's Looper, so the caller must be on a
        // thread that has one, such as the main thread.
        Handler sendHandler = new Handler();
        sendHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Null is checked when the delayed task runs, not when it is posted, so a packet
                // posted just before the service is lost is dropped.
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.sendPacket(packetToSend);
                }
            }
        }, 100);
    }

    public static void inValidateBle() {
        disconnectBle();
        mContext.unbindService(mServiceConnection);
        // tell the dashboard that the service is already unbound
        if (mContext instanceof DashboardActivity) {
            Intent taskBroadcastIntent = new Intent(ACTION_SHOULD_UNREGISTER);
            // The extra tells the dashboard's receiver that the unbind has already happened here.
            taskBroadcastIntent.putExtra("IS_DEREGISTERED_ALREADY", true);
            mContext.sendBroadcast(taskBroadcastIntent);
        }
        BleManager.isBleConnected = false;
        BleManager.isManagerReady = false;
        mBluetoothLeService = null;
    }


    public void connectBle() {
        if ((mBluetoothLeService != null) && (mDeviceAddress != null) && (mDeviceAddress.length() > 0)) {
            mBluetoothLeService.connect(mDeviceAddress);
        }
    }

    public static void disconnectBle() {
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
        }
    }

    public void notifyEndOfRecordRetrieval() {
        mBluetoothLeService.notifyEndOfPacketRetrieval();
    }

    public static void restoreDefaults() {
        // With an empty address, the connection callback no longer auto-connects.
        mDeviceAddress = "";
    }

    public static void unRegisterService(Context context) {
        // proceed only when it is not deregistered already
        if (!isDeregisteredAlready) {
            // The flag makes repeated calls unbind only once, until a dashboard getInstance call
            // resets it.
            context.unbindService(mServiceConnection);
        }
        isDeregisteredAlready = true;
    }

    public static void close() {
        mBluetoothLeService.close();
    }

}
