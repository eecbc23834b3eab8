/*
 * Holds the RTC reply, one 32-bit time value. The raw-data constructor decodes it from the first
 * four payload bytes. bytesForPacket makes the encoded time the whole payload before the base
 * class builds the packet.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import java.io.Serializable;
import java.util.ArrayList;

public class GetRtcResponsePacket extends ResponsePacket implements Serializable
{
    static int timeNumBytes = 4;

    static int minGetRtcResponseDataBytes = timeNumBytes;

    long time = 0L;

    public GetRtcResponsePacket(int in_token, long in_time)
    {
        super(in_token);

        time = in_time;
        packetType = PacketType.getRtcResponse;
    }

    public GetRtcResponsePacket(int in_token, Integer[] in_requestPacketData)
    {
        super(in_token, in_requestPacketData);

        packetType = PacketType.getRtcResponse;

        // With fewer than four bytes, time stays 0; any later bytes are ignored.
        if (responsePacketData.size() >= minGetRtcResponseDataBytes) {
            ArrayList<Integer> timeBytes = new ArrayList<Integer>(responsePacketData.subList(0, timeNumBytes));
            long timeValue = uint32FromProtocolBytes(timeBytes);

            time = timeValue;
        }
    }

    @Override
    public ArrayList<Integer> bytesForPacket()
    {
        ArrayList<Integer> responseBytesAsList = protocolBytesFromUInt32(time);
        responsePacketData = responseBytesAsList;

        return super.bytesForPacket();
    }
}
