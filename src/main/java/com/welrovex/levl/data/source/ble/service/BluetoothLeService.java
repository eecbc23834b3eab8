package com.welrovex.levl.data.source.ble.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.welrovex.levl.data.source.ble.protocolmodels.packets.Packet;

/**
 * Keeps the Bluetooth LE link to the meter for BleManager, which binds it.
 */
public class BluetoothLeService extends Service {
    private static int mCurrentToken = 0;

    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public static int nextToken() {
        return ++mCurrentToken;
    }

    public boolean initialize() {
        return false;
    }

    public boolean connect(String address) {
        return false;
    }

    public void disconnect() {
    }

    public void close() {
    }

    public void sendPacket(Packet packet) {
    }

    public void notifyEndOfPacketRetrieval() {
    }
}
