package com.welrovex.levl.data.source.ble.scancallback;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Callback class for receiving LE scan results on older Android versions.
 */
public class LegacyScanCallback implements BluetoothAdapter.LeScanCallback {
    /**
     * Every result is dropped. No device, RSSI or scan record is kept.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Scan results are ignored
    }
}
