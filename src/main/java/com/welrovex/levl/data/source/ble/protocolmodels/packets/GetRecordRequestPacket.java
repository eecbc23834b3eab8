/*
 * Record request naming one record by a 32-bit index. As with the error request, the payload lives
 * in requestPacketData as an Integer array. The decoding constructor reads that array, and
 * bytesForPacket replaces it.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class GetRecordRequestPacket extends RequestPacket implements Serializable
{
    static int indexNumBytes = 4;

    static int minGetRecordRequestDataBytes = indexNumBytes;

    long index = 0L;

    public GetRecordRequestPacket(int in_token, long in_index)
    {
        super(in_token);

        packetType = PacketType.getRecordRequest;

        index = in_index;
    }

    public GetRecordRequestPacket(int in_token, Integer[] in_requestPacketData)
    {
        super(in_token, in_requestPacketData);

        packetType = PacketType.getRecordRequest;

        // Fewer than four entries leave index at 0; only the first four entries are read.
        if (requestPacketData.length >= minGetRecordRequestDataBytes) {

            ArrayList<Integer> indexBytes = new ArrayList<Integer>(Arrays.asList(requestPacketData).subList(0, minGetRecordRequestDataBytes));
            index = uint32FromProtocolBytes(indexBytes);
        }
    }

    @Override
    public ArrayList<Integer> bytesForPacket()
    {
        ArrayList<Integer> temp = protocolBytesFromUInt32(index);
        // Because the array is rebuilt here, a packet created from raw data re-encodes only its
        // index.
        requestPacketData = temp.toArray(new Integer[temp.size()]);

        return super.bytesForPacket();
    }

}
