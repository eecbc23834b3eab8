/*
 * Callers call initialize before connect, since connect returns false while no adapter is held;
 * connect then opens a GATT link whose callback discovers the meter service and turns its
 * notifications on. Outgoing frame bytes wait in mSendByteQueue, and the isWriting flag lets only
 * one characteristic write be in flight. Incoming bytes pile up in mReceivedBytes across
 * notifications until whole frames can be cut from them. writeNextPiece sends nothing until the
 * meter service is known, so bytes queued earlier wait for the next sendPacket or write callback.
 */
package com.welrovex.levl.data.source.ble.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.util.Pair;
import android.util.Log;

import com.welrovex.levl.LevlUtils;
import com.welrovex.levl.data.source.ble.protocolmodels.Frame;
import com.welrovex.levl.data.source.ble.protocolmodels.Queue;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.NewErrorResponsePacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.NewRecordResponsePacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.Packet;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Keeps the Bluetooth LE link to the meter for BleManager, which binds it. Packets go out framed,
 * in 20-byte writes one after the other; notified bytes are gathered into frames and packets,
 * which are broadcast. The meter's own requests (new record, new error) are answered here.
 */
public class BluetoothLeService extends Service {
    private final static String TAG = BluetoothLeService.class.getSimpleName();

    // The meter's serial service: the app writes to one characteristic and is notified on the other.
    public final static UUID METER_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public final static UUID METER_WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public final static UUID METER_NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * The standard descriptor through which a GATT client switches a characteristic's
     * notifications on; onServicesDiscovered writes it.
     */
    private final static UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * These go out with no extras and no permission; only ACTION_PACKET_RECEIVED carries data, and
     * it is sent under APP_BROADCAST_PERMISSION.
     */
    public final static String ACTION_GATT_CONNECTED = "com.welrovex.levl.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.welrovex.levl.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.welrovex.levl.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.welrovex.levl.ACTION_DATA_AVAILABLE";
    public final static String ACTION_PACKET_RECEIVED = "com.welrovex.levl.ACTION_PACKET_RECEIVED";
    /**
     * Sent only when a caller invokes notifyEndOfPacketRetrieval; the service never decides on its
     * own that retrieval has ended.
     */
    public final static String ACTION_END_OF_PACKET_RETRIEVAL = "com.welrovex.levl.ACTION_END_OF_PACKET_RETRIEVAL";

    /**
     * Count of bytes asked of the send queue for each characteristic write.
     */
    private static final int MAX_BLE_PAYLOAD_SIZE = 20;
    /**
     * Static, so every instance of the service shares one token sequence; only the static
     * synchronized nextToken changes it.
     */
    private static int mCurrentToken = 0;

    private BluetoothAdapter mBluetoothAdapter;
    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Frame bytes not yet written. sendPacket and writeNextPiece are both synchronized on the
     * service, so they never change it at the same time.
     */
    private final Queue<Integer> mSendByteQueue = new Queue<>();
    /**
     * Set by writeNextPiece just before a write and cleared by onCharacteristicWrite, so a new
     * piece starts only after the last one is acknowledged.
     */
    private boolean isWriting = false;
    /**
     * Unsigned values 0 to 255 of notified bytes that do not yet form a whole frame; after each
     * parse it is replaced by the leftover bytes.
     */
    private ArrayList<Integer> mReceivedBytes = new ArrayList<>();

    private final IBinder mBinder = new LocalBinder();

    /**
     * Lets a client in the same process reach the service object itself through the binder it gets
     * from binding.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Tokens tell the answers to different requests apart; they run 1 to 65535, the UInt16 range.
     */
    public static synchronized int nextToken() {
        // The modulo makes the counter wrap before 0: 0 gives 1, 65534 gives 65535, and 65535
        // gives 65535 % 65535 + 1 = 1.
        mCurrentToken = mCurrentToken % 0xFFFF + 1;
        return mCurrentToken;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Service discovery starts as soon as the link is up; the status argument is not
            // checked.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(METER_SERVICE);
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                Log.w(TAG, "No meter service found: " + status);
                return;
            }
            BluetoothGattCharacteristic notified = service.getCharacteristic(METER_NOTIFY);
            // Notifications need both this local switch and the ENABLE_NOTIFICATION_VALUE written
            // to the meter's config descriptor below.
            gatt.setCharacteristicNotification(notified, true);
            BluetoothGattDescriptor config = notified.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(config);
            }
            // Broadcast as soon as the descriptor write is started; its completion is not awaited
            // here.
            broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Cleared whatever the status, so a failed write still lets the next queued piece go
            // out.
            isWriting = false;
            writeNextPiece();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Announced before the bytes are parsed, and the broadcast carries none of them.
            broadcastUpdate(ACTION_DATA_AVAILABLE);
            receiveBytes(characteristic.getValue());
        }
    };

    private void broadcastUpdate(final String action) {
        sendBroadcast(new Intent(action));
    }

    /**
     * Adds the notified bytes to what is left of the stream and handles every whole frame in it.
     */
    private synchronized void receiveBytes(byte[] bytes) {
        for (byte datum : bytes) {
            // Masking turns Java's signed byte into 0 to 255: byte -16 (0xF0) is stored as 240.
            mReceivedBytes.add(datum & 0xff);
        }
        Pair<ArrayList<Frame>, ArrayList<Integer>> framesAndRest = Frame.parseFramesFromBytes(mReceivedBytes);
        // Keeping the leftover lets a frame split over two or more notifications be joined once
        // its last bytes arrive.
        mReceivedBytes = framesAndRest.second;
        for (Frame frame : framesAndRest.first) {
            Packet packet = Packet.parsePacketFromFrame(frame);
            if (packet == null) {
                continue; // too short or a bad CRC
            }
            // The meter waits for these answers before it goes on.
            if (packet.getPacketType() == Packet.PacketType.newRecordRequest) {
                sendPacket(new NewRecordResponsePacket(token(frame)));
            } else if (packet.getPacketType() == Packet.PacketType.newErrorRequest) {
                sendPacket(new NewErrorResponsePacket(token(frame)));
            }
            // Every valid packet is broadcast, including the requests just answered.
            Intent intent = new Intent(ACTION_PACKET_RECEIVED);
            intent.putExtra("PACKET_RECEIVED", packet);
            sendBroadcast(intent, LevlUtils.APP_BROADCAST_PERMISSION);
        }
    }

    /**
     * An answer carries the token of its request: bytes 2 and 3 of the frame.
     */
    private static int token(Frame frame) {
        // subList(2, 4) covers indices 2 and 3, so the frame needs at least four bytes.
        return Packet.uint16FromProtocolBytes(new ArrayList<>(frame.frameBytes.subList(2, 4)));
    }

    /**
     * Returns false when the system has no Bluetooth manager or adapter; connect refuses to work
     * until this has returned true.
     */
    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /**
     * A second call with the same address reuses the held GATT object and reconnects it. Otherwise
     * a new one is opened with autoConnect off. True means only that the attempt began; the link
     * itself is reported later by ACTION_GATT_CONNECTED.
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return true;
    }

    /**
     * Keeps the GATT object, so a later connect to the same address can reconnect it; close
     * releases it.
     */
    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (mBluetoothGatt != null) {
            // Dropping the reference makes the next connect open a new GATT object and stops
            // writeNextPiece from writing.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Frames the packet, appends its bytes to the queue and tries to write at once; if a write is
     * in flight, the bytes follow from the write callback.
     */
    public synchronized void sendPacket(Packet packet) {
        mSendByteQueue.pushItems(Frame.frameBytesForPacket(packet));
        writeNextPiece();
    }

    /**
     * A write goes out only once the one before it is done.
     */
    private synchronized void writeNextPiece() {
        if (isWriting || mBluetoothGatt == null || mBluetoothGatt.getService(METER_SERVICE) == null) {
            return;
        }
        ArrayList<Integer> piece = mSendByteQueue.popItems(MAX_BLE_PAYLOAD_SIZE);
        // An empty queue ends the chain of writes until sendPacket adds more.
        if (piece == null) {
            return;
        }
        byte[] value = new byte[piece.size()];
        for (int i = 0; i < value.length; i++) {
            // byteValue keeps the low 8 bits, so 240 becomes byte -16, the reverse of the masking
            // in receiveBytes.
            value[i] = piece.get(i).byteValue();
        }
        BluetoothGattCharacteristic written = mBluetoothGatt.getService(METER_SERVICE).getCharacteristic(METER_WRITE);
        written.setValue(value);
        // Set before the call so that a completion arriving on the Bluetooth thread always finds
        // the flag already set and clears it.
        isWriting = true;
        mBluetoothGatt.writeCharacteristic(written);
    }

    /**
     * Lets the caller that drives retrieval announce its end to the app's receivers.
     */
    public void notifyEndOfPacketRetrieval() {
        broadcastUpdate(ACTION_END_OF_PACKET_RETRIEVAL);
    }
}
