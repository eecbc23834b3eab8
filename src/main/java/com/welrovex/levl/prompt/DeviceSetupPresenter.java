/*
 * Runs pairing as a chain of callbacks. connectToDevice starts an LE scan filtered on the meter
 * service. The scan callback takes the first hit, registers a broadcast receiver and passes the
 * address to BleManager.getInstance. The receiver then reacts step by step: services discovered
 * completes pairing in DeviceManager, the query response is stored and answered with a pair
 * request, the pair response triggers the clock set, and the clock response ends the flow. The
 * address, query packet and user number gathered along the way are written out by storePairing.
 */
package com.welrovex.levl.prompt;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;

import com.welrovex.levl.LevlUtils;
import com.welrovex.levl.data.source.ble.managers.BleManager;
import com.welrovex.levl.data.source.ble.managers.DeviceManager;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.DeviceQueryResponsePacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.Packet;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.PairRequestPacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.PairResponsePacket;
import com.welrovex.levl.data.source.ble.service.BluetoothLeService;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.proaccount.LocalisedModelForProUser;

import java.util.Collections;

/**
 * Presenter side of DeviceSetupContract, paired with the device setup view. Pairing finds the
 * meter by an LE scan, connects, asks who it is, pairs a user number and sets its clock.
 */
public class DeviceSetupPresenter implements DeviceSetupContract.Presenter {

    private final Context mContext;
    private final DeviceSetupContract.View mView;
    /**
     * Held so the scan callback can stop the same scanner that started the scan.
     */
    private BluetoothLeScanner mScanner;
    private String mDeviceAddress;
    /**
     * Set by the query response and later read by storePairing for the serial number, which relies
     * on it arriving before the clock response.
     */
    private DeviceQueryResponsePacket mDeviceQuery;
    /**
     * User slot number from the meter's pair response; it is stored with the pairing.
     */
    private int mPairedUser;

    public DeviceSetupPresenter(Context context, DeviceSetupContract.View view) {
        mContext = context;
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void connectToDevice() {
        // The indicator stays on until the clock response reaches the pairing receiver.
        mView.setLoadingIndicator(true);
        mScanner = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeScanner();
        ScanFilter meterFilter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BluetoothLeService.METER_SERVICE)).build();
        mScanner.startScan(Collections.singletonList(meterFilter), new ScanSettings.Builder().build(), mScanCallback);
    }

    /**
     * The filter only lets through devices that advertise the meter service, so the first result
     * is taken as the meter and the scan is stopped at once.
     */
    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            mScanner.stopScan(this);
            mDeviceAddress = result.getDevice().getAddress();
            IntentFilter pairingFilter = new IntentFilter(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
            pairingFilter.addAction(BluetoothLeService.ACTION_PACKET_RECEIVED);
            // Registered before BleManager gets the address, so broadcasts sent after that call
            // can reach it. Only senders holding the app broadcast permission are delivered.
            mContext.registerReceiver(mPairingReceiver, pairingFilter, LevlUtils.APP_BROADCAST_PERMISSION, null);
            BleManager.getInstance(mContext, mDeviceAddress);
        }
    };

    private final BroadcastReceiver mPairingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DeviceManager deviceManager = DeviceManager.getInstance(mContext);
            // Services discovered carries no packet, so it is handled and returned from before the
            // packet extra is read.
            if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(intent.getAction())) {
                deviceManager.completeDevicePairing();
                return;
            }
            Packet packet = (Packet) intent.getSerializableExtra("PACKET_RECEIVED");
            switch (packet.getPacketType()) {
                case deviceQueryResponse:
                    mDeviceQuery = (DeviceQueryResponsePacket) packet;
                    deviceManager.setSerialNumber(mDeviceQuery.getSerialNumber());
                    deviceManager.setProtocolRevision(mDeviceQuery.getProtocolRevision());
                    deviceManager.setFirmwareRevision(mDeviceQuery.getFirmwareRevision());
                    deviceManager.setHardwareRevision(mDeviceQuery.getHardwareRevision());
                    // Answering the query with a pair request moves the chain on; each request
                    // takes a fresh token from BleManager.nextToken.
                    BleManager.getInstance().sendPacket(new PairRequestPacket(BleManager.nextToken()));
                    break;
                case pairResponse:
                    mPairedUser = ((PairResponsePacket) packet).getUser();
                    // The clock set command is sent only once the user number is known.
                    deviceManager.sendSetRtcCommand();
                    break;
                case setRtcResponse:
                    // Unregistered first so later broadcasts no longer drive the flow;
                    // storePairing then uses the query and user number kept from earlier steps.
                    mContext.unregisterReceiver(this);
                    storePairing();
                    mView.setLoadingIndicator(false);
                    mView.onDevicePaired();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps the meter for the signed-in account, the pro account when one is signed in.
     */
    private void storePairing() {
        LocalisedModelForProUser proUser = LocalisedModelForProUser.getUserInstance();
        LocalisedModelForUser user = LocalisedModelForUser.getUserInstance();
        String serialNumber = mDeviceQuery.getSerialNumber();
        String emailId;
        // A non-empty pro email selects the pro model; otherwise the regular user model and its
        // email are used. The same serial, user number and address go both to the model and to the
        // user table row for that email.
        if (proUser.getEmail().length() > 0) {
            emailId = proUser.getEmail();
            proUser.setSerialNumber(serialNumber);
            proUser.setPairedUser(mPairedUser);
            proUser.setPairedDevice(mDeviceAddress);
        } else {
            emailId = user.getEmail();
            user.setSerialNumber(serialNumber);
            user.setPairedUser(mPairedUser);
            user.setPairedDevice(mDeviceAddress);
        }
        ContentValues cv = new ContentValues();
        cv.put("deviceSerialNumber", serialNumber);
        cv.put("pairedUser", mPairedUser);
        cv.put("pairedDevice", mDeviceAddress);
        LevlDbHelper.getInstance(mContext).updateColumnOfUserTable(cv, emailId);
        mContext.getSharedPreferences("LOGIN_PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("IS_JUST_PAIRED", true).apply();
    }
}
