/*
 * Stand-in for the breath-acetone meter, a device these machines lack: a Bluetooth LE peripheral
 * under Robolectric's Bluetooth shadows. It advertises the meter's service to LE scans, decodes
 * what the app writes with the app's own Frame and Packet classes and answers device query, pair,
 * set RTC, record range and get record from the records it is given, in 20-byte notifications.
 * pushRecord() sends a new record as the meter does after a breath test. attach() also gives the
 * app its BluetoothLeService through bindService, as a phone would.
 */
package standin;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Pair;

import com.welrovex.levl.data.source.ble.protocolmodels.Frame;
import com.welrovex.levl.data.source.ble.protocolmodels.Record;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.DeviceQueryResponsePacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.GetRecordRangeResponsePacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.GetRecordResponsePacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.NewRecordRequestPacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.Packet;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.PairResponsePacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.SetRTCResponsePacket;
import com.welrovex.levl.data.source.ble.service.BluetoothLeService;

import org.robolectric.Robolectric;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class Meter {
    public static final String ADDRESS = "C0:FF:EE:00:00:01";
    public static final String SERIAL_NUMBER = "LV0001234";
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The records the meter holds, oldest first. */
    public final List<Record> records = new ArrayList<>();
    /** The user number the meter gives the app when it pairs, and the clock it was set to. */
    public int userNumber = 1;
    public long clock;

    private final BluetoothGattCharacteristic written = new BluetoothGattCharacteristic(BluetoothLeService.METER_WRITE,
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
    private final BluetoothGattCharacteristic notified = new BluetoothGattCharacteristic(BluetoothLeService.METER_NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private final Handler radio = new Handler(Looper.getMainLooper());
    private ArrayList<Integer> receivedBytes = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private int token = 0;

    public static Meter attach(Application application) {
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, BluetoothLeService.class), service.onBind(null));
        Meter meter = new Meter();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Levl");
        shadowOf(device).setGattConnectionInterceptor(meter::connected);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, advertisement(), -50, 0));
        return meter;
    }

    /** Advertising data: the meter's name and its 128-bit service UUID. */
    private static ScanRecord advertisement() {
        UUID service = BluetoothLeService.METER_SERVICE;
        ByteBuffer data = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        data.put(new byte[]{5, 0x09, 'L', 'e', 'v', 'l', 17, 0x07});
        data.putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
        return ScanRecord.parseFromBytes(data.array());
    }

    private void connected(BluetoothGatt newGatt) {
        gatt = newGatt;
        app = shadowOf(gatt).getGattCallback();
        BluetoothGattService service = new BluetoothGattService(BluetoothLeService.METER_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notified.addDescriptor(new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(written);
        service.addCharacteristic(notified);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notified);
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                received(characteristic.getValue());
                app.onCharacteristicWrite(gatt, characteristic, status);
            }
        });
        radio.post(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    private void received(byte[] bytes) {
        for (byte datum : bytes) {
            receivedBytes.add(datum & 0xff);
        }
        Pair<ArrayList<Frame>, ArrayList<Integer>> framesAndRest = Frame.parseFramesFromBytes(receivedBytes);
        receivedBytes = framesAndRest.second;
        for (Frame frame : framesAndRest.first) {
            Packet packet = Packet.parsePacketFromFrame(frame);
            if (packet != null) {
                answer(packet, Packet.uint16FromProtocolBytes(bytes(frame, 2, 4)), frame);
            }
        }
    }

    private void answer(Packet request, int requestToken, Frame frame) {
        switch (request.getPacketType()) {
            case deviceQueryRequest:
                send(new DeviceQueryResponsePacket(requestToken, 1, 2, 3, SERIAL_NUMBER));
                break;
            case pairRequest:
                send(new PairResponsePacket(requestToken, userNumber));
                break;
            case setRtcRequest:
                clock = Packet.uint32FromProtocolBytes(bytes(frame, 4, 8));
                send(new SetRTCResponsePacket(requestToken));
                break;
            case getRecordRangeRequest:
                long first = records.isEmpty() ? 0 : records.get(0).getIndex();
                send(new GetRecordRangeResponsePacket(requestToken, first, records.size()));
                break;
            case getRecordRequest:
                long index = Packet.uint32FromProtocolBytes(bytes(frame, 4, 8));
                for (Record record : records) {
                    if (record.getIndex() == index) {
                        send(new GetRecordResponsePacket(requestToken, record.getIndex(), record.getTimestamp(),
                                record.getSensorResistance(), record.getSensorPower(), record.getLowCalSensorResistance(),
                                record.getHighCalSensorResistance(), record.getCalTimestamp(), record.getPpm(), record.getLevl(), record.getUser()));
                    }
                }
                break;
            default:
                break;
        }
    }

    /** A breath test's record: kept, and sent to the app as the meter's own request. */
    public void pushRecord(Record record) {
        records.add(record);
        send(new NewRecordRequestPacket(++token, record.getIndex(), record.getTimestamp(), record.getSensorResistance(),
                record.getSensorPower(), record.getLowCalSensorResistance(), record.getHighCalSensorResistance(),
                record.getCalTimestamp(), record.getPpm(), record.getLevl(), record.getUser()));
    }

    /** Notifies the app of the packet's frame, 20 bytes at a time. */
    private void send(Packet packet) {
        ArrayList<Integer> bytes = Frame.frameBytesForPacket(packet);
        for (int start = 0; start < bytes.size(); start += 20) {
            List<Integer> piece = bytes.subList(start, Math.min(start + 20, bytes.size()));
            byte[] value = new byte[piece.size()];
            for (int i = 0; i < value.length; i++) {
                value[i] = piece.get(i).byteValue();
            }
            radio.post(() -> {
                notified.setValue(value);
                app.onCharacteristicChanged(gatt, notified);
            });
        }
    }

    private static ArrayList<Integer> bytes(Frame frame, int from, int to) {
        return new ArrayList<>(frame.frameBytes.subList(from, to));
    }
}
