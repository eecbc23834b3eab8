/*
 * Decodes a fixed-layout error-log payload into an ErrorRecord: a 4-byte index, two 2-byte version
 * ids, then a 4-byte timestamp, error code and two parameters. Each field is cut out as its own
 * list and converted by Packet's uint16 or uint32 helper, so the byte order is whatever those
 * helpers apply. A payload shorter than the 24-byte minimum yields null, and bytes past the first
 * 24 are ignored.
 */
package com.welrovex.levl.data.source.ble.protocolmodels;

import com.welrovex.levl.data.source.ble.protocolmodels.packets.Packet;

import java.util.ArrayList;
import java.util.Arrays;

public class ErrorPacketParser {
    static int indexNumBytes = 4;
    static int softwareVersionMajorIdNumBytes = 2;
    static int softwareVersionMinorIdNumBytes = 2;
    static int timestampNumBytes = 4;
    static int errorLogCodeNumBytes = 4;
    static int errorParameter1NumBytes = 4;
    static int errorParameter2NumBytes = 4;

    /**
     * 4+2+2+4+4+4+4 = 24; this is both the length check and the end offset of the last field.
     */
    static int minErrorDataBytes = indexNumBytes + softwareVersionMajorIdNumBytes + softwareVersionMinorIdNumBytes +
            timestampNumBytes + errorLogCodeNumBytes + errorParameter1NumBytes + errorParameter2NumBytes;

    public static ErrorRecord parseErrorDataFromPayload(Integer[] errorPayloadBytes) {
        // Callers must handle null here; a null array itself throws on .length.
        if (errorPayloadBytes.length < minErrorDataBytes) {
            return null;
        }

        // Offsets run cumulatively from 0: major id at 4, minor id at 6, timestamp at 8, error
        // code at 12, parameter 1 at 16, parameter 2 at 20.
        int softwareVersionMajorIdBytesIndex = indexNumBytes;
        int softwareVersionMinorIdBytesIndex = softwareVersionMajorIdBytesIndex + softwareVersionMajorIdNumBytes;
        int timestampBytesIndex = softwareVersionMinorIdBytesIndex + softwareVersionMinorIdNumBytes;
        int errorLogCodeBytesIndex = timestampBytesIndex + timestampNumBytes;
        int errorParameter1BytesIndex = errorLogCodeBytesIndex + errorLogCodeNumBytes;
        int errorParameter2BytesIndex = errorParameter1BytesIndex + errorParameter1NumBytes;

        // Each slice is a subList view over Arrays.asList, copied into a new raw ArrayList because
        // the helpers take an ArrayList; every slice's end index is the next field's start.
        long index = Packet.uint32FromProtocolBytes(new ArrayList(Arrays.asList(errorPayloadBytes).subList(0, indexNumBytes)));
        int softwareVersionMajorId = Packet.uint16FromProtocolBytes(new ArrayList(Arrays.asList(errorPayloadBytes).subList(softwareVersionMajorIdBytesIndex, softwareVersionMinorIdBytesIndex)));
        int softwareVersionMinorId = Packet.uint16FromProtocolBytes(new ArrayList(Arrays.asList(errorPayloadBytes).subList(softwareVersionMinorIdBytesIndex, timestampBytesIndex)));
        long timestamp = Packet.uint32FromProtocolBytes(new ArrayList(Arrays.asList(errorPayloadBytes).subList(timestampBytesIndex, errorLogCodeBytesIndex)));
        long errorLogCode = Packet.uint32FromProtocolBytes(new ArrayList(Arrays.asList(errorPayloadBytes).subList(errorLogCodeBytesIndex, errorParameter1BytesIndex)));
        long errorParameter1 = Packet.uint32FromProtocolBytes(new ArrayList(Arrays.asList(errorPayloadBytes).subList(errorParameter1BytesIndex, errorParameter2BytesIndex)));
        // The last field ends at minErrorDataBytes (24), so any trailing payload bytes never reach
        // the record.
        long errorParameter2 = Packet.uint32FromProtocolBytes(new ArrayList(Arrays.asList(errorPayloadBytes).subList(errorParameter2BytesIndex, minErrorDataBytes)));

        return new ErrorRecord(index, softwareVersionMajorId, softwareVersionMinorId, timestamp, errorLogCode,
                errorParameter1, errorParameter2);
    }
}
