/*
 * Holds the error range reply, a start index and a count, each a 32-bit value. The raw-data
 * constructor decodes both from the first eight payload bytes. bytesForPacket writes them back in
 * the same order before the base class builds the packet.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import java.io.Serializable;
import java.util.ArrayList;

public class GetErrorRangeResponsePacket extends ResponsePacket implements Serializable
{
    static int startIndexNumBytes = 4;
    static int countNumBytes = 4;

    static int minGetErrorRangeResponseDataBytes = startIndexNumBytes + countNumBytes;

    long startIndex = 0L;
    long count = 0L;

    public GetErrorRangeResponsePacket(int in_token, long in_startIndex, long in_count)
    {
        super(in_token);

        packetType = PacketType.getErrorRangeResponse;

        startIndex = in_startIndex;
        count = in_count;
    }

    public GetErrorRangeResponsePacket(int in_token, Integer[] in_requestPacketData)
    {
        super(in_token, in_requestPacketData);

        packetType = PacketType.getErrorRangeResponse;

        // A payload under eight bytes leaves both fields at 0; bytes beyond the eighth are
        // ignored.
        if (responsePacketData.size() >= minGetErrorRangeResponseDataBytes) {

            ArrayList<Integer> startIndexBytes = new ArrayList<Integer>(responsePacketData.subList(0, startIndexNumBytes));
            long startIndexValue = uint32FromProtocolBytes(startIndexBytes);

            // Bytes 4 to 7 hold the count: the slice from startIndexNumBytes up to the combined
            // minimum.
            ArrayList<Integer> countBytes = new ArrayList<Integer>(responsePacketData.subList(startIndexNumBytes, minGetErrorRangeResponseDataBytes));
            long countValue = uint32FromProtocolBytes(countBytes);

            startIndex = startIndexValue;
            count = countValue;
        }
    }

    @Override
    public ArrayList<Integer> bytesForPacket()
    {
        ArrayList<Integer> responseBytesAsList = protocolBytesFromUInt32(startIndex);
        responseBytesAsList.addAll(protocolBytesFromUInt32(count));

        // This replaces any payload decoded in the constructor, so the base class encodes the
        // current field values.
        responsePacketData = responseBytesAsList;

        return super.bytesForPacket();
    }
}
