/*
 * Decodes a fixed 34-byte record payload into a Record. The layout is eight 4-byte fields (index,
 * timestamp, sensor resistance, sensor power, low and high calibration resistance, calibration
 * timestamp, ppm) followed by one byte each for levl and user. The 4-byte fields are sliced out of
 * a list copy of the payload and converted by Packet.uint32FromProtocolBytes, and the last two are
 * read directly from the array. A shorter payload yields null, and any bytes past 34 are ignored.
 */
package com.welrovex.levl.data.source.ble.protocolmodels;

import com.welrovex.levl.data.source.ble.protocolmodels.packets.Packet;

import java.util.ArrayList;
import java.util.Arrays;

public class RecordPacketParser {
    static int indexNumBytes = 4;
    static int timestampNumBytes = 4;
    static int sensorResistanceNumBytes = 4;
    static int sensorPowerNumBytes = 4;
    static int lowCalSensorResistanceNumBytes = 4;
    static int highCalSensorResistanceNumBytes = 4;
    static int calTimestampNumBytes = 4;
    static int ppmNumBytes = 4;
    static int levlNumBytes = 1;
    static int userNumBytes = 1;

    /**
     * 8 × 4 + 1 + 1 = 34 bytes; levl and user take the last two positions.
     */
    static int minRecordDataBytes = indexNumBytes + timestampNumBytes + sensorResistanceNumBytes + sensorPowerNumBytes +
        lowCalSensorResistanceNumBytes + highCalSensorResistanceNumBytes + calTimestampNumBytes + ppmNumBytes +
        levlNumBytes + userNumBytes;

    /**
     * Package-private, so only code in this package can call it.
     */
    static Record parseRecordDataFromPayload(Integer[] recordPayloadBytes) {
        // E.g. a 33-byte payload returns null, which callers must check; a null array throws on
        // .length.
        if (recordPayloadBytes.length < minRecordDataBytes) {
            return null;
        }

        // Offsets run cumulatively: timestamp 4, sensor resistance 8, sensor power 12, low cal 16,
        // high cal 20, cal timestamp 24, ppm 28, levl 32, user 33.
        int timestampBytesIndex = indexNumBytes;
        int sensorResistanceBytesIndex = timestampBytesIndex + timestampNumBytes;
        int sensorPowerBytesIndex = sensorResistanceBytesIndex + sensorResistanceNumBytes;
        int lowCalSensorResistanceBytesIndex = sensorPowerBytesIndex + sensorPowerNumBytes;
        int highCalSensorResistanceBytesIndex = lowCalSensorResistanceBytesIndex + lowCalSensorResistanceNumBytes;
        int calTimestampBytesIndex = highCalSensorResistanceBytesIndex + highCalSensorResistanceNumBytes;
        int ppmBytesIndex = calTimestampBytesIndex + calTimestampNumBytes;
        int levlBytesIndex = ppmBytesIndex + ppmNumBytes;
        int userBytesIndex = levlBytesIndex + levlNumBytes;

        // payload as a list, sliced per field below
        ArrayList<Integer> payloadAsList = new ArrayList<>(Arrays.asList(recordPayloadBytes));

        // Each subList view is copied into a new ArrayList, the type the helper accepts, with
        // every slice ending at the next field's start.
        long index = Packet.uint32FromProtocolBytes(new ArrayList<>(payloadAsList.subList(0, indexNumBytes)));
        long timestamp = Packet.uint32FromProtocolBytes(new ArrayList<>(payloadAsList.subList(timestampBytesIndex, sensorResistanceBytesIndex)));
        long sensorResistance = Packet.uint32FromProtocolBytes(new ArrayList<>(payloadAsList.subList(sensorResistanceBytesIndex, sensorPowerBytesIndex)));
        long sensorPower = Packet.uint32FromProtocolBytes(new ArrayList<>(payloadAsList.subList(sensorPowerBytesIndex, lowCalSensorResistanceBytesIndex)));
        long lowCalSensorResistance = Packet.uint32FromProtocolBytes(new ArrayList<>(payloadAsList.subList(lowCalSensorResistanceBytesIndex, highCalSensorResistanceBytesIndex)));
        long highCalSensorResistance = Packet.uint32FromProtocolBytes(new ArrayList<>(payloadAsList.subList(highCalSensorResistanceBytesIndex, calTimestampBytesIndex)));
        long calTimestamp = Packet.uint32FromProtocolBytes(new ArrayList<>(payloadAsList.subList(calTimestampBytesIndex, ppmBytesIndex)));
        long ppm = Packet.uint32FromProtocolBytes(new ArrayList<>(payloadAsList.subList(ppmBytesIndex, levlBytesIndex)));

        // Read by unboxing the array element as is, with no & 0xff mask, so levl and user hold
        // exactly the Integer values at offsets 32 and 33; a null element there throws on
        // unboxing.
        int levl = recordPayloadBytes[levlBytesIndex];
        int user = recordPayloadBytes[userBytesIndex];

        return new Record(index, timestamp, sensorResistance, sensorPower, lowCalSensorResistance,
                highCalSensorResistance, calTimestamp, ppm, levl, user);
    }
}
