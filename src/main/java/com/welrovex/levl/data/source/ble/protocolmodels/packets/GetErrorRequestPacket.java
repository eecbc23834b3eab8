/*
 * Error request naming one log entry by a 32-bit index. Unlike the response packets, it keeps its
 * payload in requestPacketData, an Integer array. Decoding therefore wraps that array with
 * Arrays.asList, and encoding converts the list from protocolBytesFromUInt32 back into an array.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class GetErrorRequestPacket extends RequestPacket implements Serializable
{
    static int indexNumBytes = 4;

    static int minGetErrorRequestDataBytes = indexNumBytes;

    long index = 0;

    public GetErrorRequestPacket(int in_token, long in_index)
    {
        super(in_token);

        index = in_index;
        packetType = PacketType.getErrorRequest;
    }

    public GetErrorRequestPacket(int in_token, Integer[] in_requestPacketData)
    {
        super(in_token, in_requestPacketData);

        packetType = PacketType.getErrorRequest;

        // With fewer than four entries the index stays 0; only the first four entries are read.
        if (requestPacketData.length >= minGetErrorRequestDataBytes) {

            ArrayList<Integer> indexBytes = new ArrayList<Integer>(Arrays.asList(requestPacketData).subList(0, minGetErrorRequestDataBytes));
            long indexValue = uint32FromProtocolBytes(indexBytes);

            index = indexValue;
        }
    }

    @Override
    public ArrayList<Integer> bytesForPacket()
    {
        ArrayList<Integer> requestPacketDataAsList = protocolBytesFromUInt32(index);
        // This overwrites the array supplied at construction before the base class builds the
        // packet.
        requestPacketData = requestPacketDataAsList.toArray(new Integer[requestPacketDataAsList.size()]);

        return super.bytesForPacket();
    }
}
