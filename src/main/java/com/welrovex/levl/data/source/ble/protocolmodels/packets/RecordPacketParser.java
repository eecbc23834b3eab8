/*
 * Decodes the payload of a new-record request into a Record, reading a fixed layout of eight
 * 4-byte little-endian values followed by two 1-byte values, 34 bytes in total. The layout matches
 * what NewRecordRequestPacket.bytesForPacket writes, and NewRecordRequestPacket's payload
 * constructor calls this parser. Each field's offset starts at the end of the previous one, so
 * changing one size constant shifts every later field and the minimum length together.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import com.welrovex.levl.data.source.ble.protocolmodels.Record;

import java.util.ArrayList;
import java.util.Arrays;

public class RecordPacketParser {

    /**
     * Sizes in wire order; their sum, 4×8 + 1 + 1 = 34, is the minimum payload length.
     */
    static int indexNumBytes            = 4; // UInt32
    static int timestampNumBytes        = 4; // UInt32
    static int sensorResistanceNumBytes = 4; // UInt32
    static int sensorPowerNumBytes      = 4; // UInt32
    static int lowCalSensorResistanceNumBytes  = 4; // UInt32
    static int highCalSensorResistanceNumBytes = 4; // UInt32
    static int calTimestampNumBytes       = 4; // UInt32
    static int ppmNumBytes              = 4; // UInt32
    static int levlNumBytes             = 1; // UInt8
    static int userNumBytes             = 1; // UInt8

    static int minRecordDataBytes = indexNumBytes +
            timestampNumBytes +
            sensorResistanceNumBytes +
            sensorPowerNumBytes +
            lowCalSensorResistanceNumBytes  +
            highCalSensorResistanceNumBytes +
            calTimestampNumBytes +
            ppmNumBytes +
            levlNumBytes +
            userNumBytes;


    /**
     * Returns null for payloads under 34 bytes; longer payloads are accepted, and bytes past
     * offset 33 are ignored.
     */
    static Record parseRecordDataFromPayload(Integer[] recordPayloadBytes)  {

        Record record = null;
        if (recordPayloadBytes.length < RecordPacketParser.minRecordDataBytes) {

            // not enough data
            record = null;

        } else {

            // The resulting offsets are index 0–3, timestamp 4–7, sensorResistance 8–11,
            // sensorPower 12–15, lowCal 16–19, highCal 20–23, calTimestamp 24–27, ppm 28–31, levl
            // 32 and user 33.
            int indexRangeBegin = 0;
            int indexRangeEnd = indexRangeBegin + RecordPacketParser.indexNumBytes;

            int timestampRangeBegin = indexRangeEnd;
            int timestampRangeEnd =
                    timestampRangeBegin + RecordPacketParser.timestampNumBytes;

            int sensorResistanceRangeBegin = timestampRangeEnd;
            int sensorResistanceRangeEnd =
                    sensorResistanceRangeBegin + RecordPacketParser.sensorResistanceNumBytes;

            int sensorPowerRangeBegin = sensorResistanceRangeEnd;
            int sensorPowerRangeEnd =
                    sensorPowerRangeBegin + RecordPacketParser.sensorPowerNumBytes;

            int lowCalSensorResistanceRangeBegin = sensorPowerRangeEnd;
            int lowCalSensorResistanceRangeEnd =
                    lowCalSensorResistanceRangeBegin + RecordPacketParser.lowCalSensorResistanceNumBytes;

            int highCalSensorResistanceRangeBegin = lowCalSensorResistanceRangeEnd;
            int highCalSensorResistanceRangeEnd =
                    highCalSensorResistanceRangeBegin + RecordPacketParser.highCalSensorResistanceNumBytes;

            int calTimestampRangeBegin = highCalSensorResistanceRangeEnd;
            int calTimestampRangeEnd =
                    calTimestampRangeBegin + RecordPacketParser.calTimestampNumBytes;

            int ppmRangeBegin = calTimestampRangeEnd;
            int ppmRangeEnd =
                    ppmRangeBegin + RecordPacketParser.ppmNumBytes;

            int levlRangeBegin = ppmRangeEnd;
            int levlRangeEnd = levlRangeBegin + levlNumBytes;

            // user needs no end offset since it is read as one element.
            int userRangeBegin = levlRangeEnd;
            
            // Copied into a list so slices can be taken for the 4-byte converter.
            ArrayList<Integer> recordPayloadBytesList = new ArrayList<>(Arrays.asList(recordPayloadBytes));

            // Each slice is copied into a new ArrayList because subList returns a List view, while
            // the converter accepts only ArrayList.
            long indexValue = Packet.uint32FromProtocolBytes(
                    new ArrayList<Integer>(recordPayloadBytesList.subList(indexRangeBegin, indexRangeEnd)));

            long timestampValue = Packet.uint32FromProtocolBytes(
                    new ArrayList<Integer>(recordPayloadBytesList.subList(timestampRangeBegin, timestampRangeEnd)));

            long sensorResistanceValue = Packet.uint32FromProtocolBytes(
                    new ArrayList<Integer>(recordPayloadBytesList.subList(sensorResistanceRangeBegin, sensorResistanceRangeEnd)));

            long sensorPowerValue = Packet.uint32FromProtocolBytes(
                    new ArrayList<Integer>(recordPayloadBytesList.subList(sensorPowerRangeBegin, sensorPowerRangeEnd)));

            long lowCalSensorResistanceValue = Packet.uint32FromProtocolBytes(
                    new ArrayList<Integer>(recordPayloadBytesList.subList(lowCalSensorResistanceRangeBegin, lowCalSensorResistanceRangeEnd)));

            long highCalSensorResistanceValue = Packet.uint32FromProtocolBytes(
                    new ArrayList<Integer>(recordPayloadBytesList.subList(highCalSensorResistanceRangeBegin, highCalSensorResistanceRangeEnd)));

            long calTimestampValue = Packet.uint32FromProtocolBytes(
                    new ArrayList<Integer>(recordPayloadBytesList.subList(calTimestampRangeBegin, calTimestampRangeEnd)));

            long ppmValue = Packet.uint32FromProtocolBytes(
                    new ArrayList<Integer>(recordPayloadBytesList.subList(ppmRangeBegin, ppmRangeEnd)));

            // The two 1-byte fields are taken straight from the array as single elements rather
            // than through a converter.
            int levlValue = recordPayloadBytes[levlRangeBegin];
            int userValue = recordPayloadBytes[userRangeBegin];

            // Arguments follow the wire order; NewRecordRequestPacket reads them back through
            // Record's getters.
            record = new Record(indexValue,
                                timestampValue,
                                sensorResistanceValue,
                                sensorPowerValue,
                                lowCalSensorResistanceValue,
                                highCalSensorResistanceValue,
                                calTimestampValue,
                                ppmValue,
                                levlValue,
                                userValue);
        }
        return record;
    }
}
