/*
 * Holds the record range reply: a start index and a count, 32 bits each, exposed as public fields
 * rather than through getters. Decoding reads the first eight payload bytes. bytesForPacket writes
 * the same two values back in order before the base class builds the packet.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import java.io.Serializable;
import java.util.ArrayList;

public class GetRecordRangeResponsePacket extends ResponsePacket implements Serializable
{
    static int startIndexNumBytes = 4;
    static int countNumBytes = 4;

    static int minGetRecordRangeResponseDataBytes = startIndexNumBytes + countNumBytes;

    public long startIndex = 0L;
    public long count = 0L;

    public GetRecordRangeResponsePacket(int in_token, long in_startIndex, long in_count)
    {
        super(in_token);

        packetType = PacketType.getRecordRangeResponse;

        startIndex = in_startIndex;
        count = in_count;
    }

    public GetRecordRangeResponsePacket(int in_token, Integer[] in_requestPacketData)
    {
        super(in_token, in_requestPacketData);

        packetType = PacketType.getRecordRangeResponse;

        // Shorter payloads leave both fields at 0; bytes past the eighth are not read.
        if (responsePacketData.size() >= minGetRecordRangeResponseDataBytes) {

            ArrayList<Integer> startIndexBytes = new ArrayList<Integer>(responsePacketData.subList(0, startIndexNumBytes));
            startIndex = uint32FromProtocolBytes(startIndexBytes);

            // Example: a 10-byte payload uses bytes 0 to 3 for startIndex and bytes 4 to 7 for
            // count, and ignores the last two.
            ArrayList<Integer> countBytes = new ArrayList<Integer>(responsePacketData.subList(startIndexNumBytes, minGetRecordRangeResponseDataBytes));
            count = uint32FromProtocolBytes(countBytes);
        }
    }

    @Override
    public ArrayList<Integer> bytesForPacket()
    {
        ArrayList<Integer> responseBytesAsList = protocolBytesFromUInt32(startIndex);
        responseBytesAsList.addAll(protocolBytesFromUInt32(count));

        responsePacketData = responseBytesAsList;

        return super.bytesForPacket();
    }
}
