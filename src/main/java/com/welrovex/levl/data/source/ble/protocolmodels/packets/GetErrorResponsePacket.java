/*
 * Holds the error log entry reply: index, major and minor software version, timestamp, error code
 * and two parameters. The raw-data constructor hands the payload to ErrorPacketParser and copies
 * each field from the returned ErrorRecord. bytesForPacket encodes the fields itself, so the two
 * directions rely on separate code for one layout.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import com.welrovex.levl.data.source.ble.protocolmodels.ErrorPacketParser;
import com.welrovex.levl.data.source.ble.protocolmodels.ErrorRecord;

import java.io.Serializable;
import java.util.ArrayList;

public class GetErrorResponsePacket extends ResponsePacket implements Serializable
{
    long index = 0;
    int softwareVersionMajorId = 0;
    int softwareVersionMinorId = 0;
    long timestamp = 0;
    long errorLogCode = 0;
    long errorParameter1 = 0;
    long errorParameter2 = 0;

    public GetErrorResponsePacket(int in_token, long in_index, int in_softwareVersionMajorId, int in_softwareVersionMinorId, long in_timestamp, long in_errorLogCode, long in_errorParameter1, long in_errorParameter2)
    {
        super(in_token);

        packetType = PacketType.getErrorResponse;

        index = in_index;
        softwareVersionMajorId = in_softwareVersionMajorId;
        softwareVersionMinorId = in_softwareVersionMinorId;
        timestamp = in_timestamp;
        errorLogCode = in_errorLogCode;
        errorParameter1 = in_errorParameter1;
        errorParameter2 = in_errorParameter2;
    }

    public GetErrorResponsePacket(int in_token, Integer[] in_requestPacketData)
    {
        super(in_token, in_requestPacketData);

        packetType = PacketType.getErrorResponse;

        // The payload list is turned into an Integer array because the parser takes its input in
        // that form.
        ErrorRecord parsedRecord = ErrorPacketParser.parseErrorDataFromPayload(responsePacketData.toArray(new Integer[responsePacketData.size()]));

        // On a null result every field keeps its default of 0.
        if (null != parsedRecord) {
            index = parsedRecord.getIndex();
            softwareVersionMajorId = parsedRecord.getSoftwareVersionMajorId();
            softwareVersionMinorId = parsedRecord.getSoftwareVersionMinorId();
            timestamp = parsedRecord.getTimestamp();
            errorLogCode = parsedRecord.getErrorLogCode();
            errorParameter1 = parsedRecord.getErrorParameter1();
            errorParameter2 = parsedRecord.getErrorParameter2();
        }
    }

    @Override
    public ArrayList<Integer> bytesForPacket()
    {
        // The layout written is a 32-bit index, 16-bit major then minor version, then 32-bit
        // timestamp, error code and both parameters; keep it in step with ErrorPacketParser so a
        // packet built here decodes back to the same values.
        ArrayList<Integer> responseBytesAsList = protocolBytesFromUInt32(index);
        responseBytesAsList.addAll(protocolBytesFromUInt16(softwareVersionMajorId));
        responseBytesAsList.addAll(protocolBytesFromUInt16(softwareVersionMinorId));
        responseBytesAsList.addAll(protocolBytesFromUInt32(timestamp));
        responseBytesAsList.addAll(protocolBytesFromUInt32(errorLogCode));
        responseBytesAsList.addAll(protocolBytesFromUInt32(errorParameter1));
        responseBytesAsList.addAll(protocolBytesFromUInt32(errorParameter2));

        // Assigned last so the base class encodes this payload.
        responsePacketData = responseBytesAsList;

        return super.bytesForPacket();
    }
}
