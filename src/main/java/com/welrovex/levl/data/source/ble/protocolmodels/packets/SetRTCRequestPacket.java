/*
 * Carries a clock value as a four-byte unsigned field in a set-RTC request, either from a supplied
 * time or decoded from a received payload, and re-encodes it into requestPacketData when
 * serialized.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class SetRTCRequestPacket extends RequestPacket implements Serializable {
    long time = 0;

    static int timeNumBytes = 4;
    static int minSetRtcRequestDataBytes = timeNumBytes;

    public SetRTCRequestPacket(int token, long time) {
        super(token);
        this.packetType = PacketType.setRtcRequest;
        this.time = time;
    }

    public SetRTCRequestPacket(int token, Integer[] payloadBytes) {
        super(token, payloadBytes);
        this.packetType = PacketType.setRtcRequest;

        // Only the first four entries are decoded; extra entries are ignored, and a shorter
        // payload leaves time at 0.
        if (this.requestPacketData.length >= minSetRtcRequestDataBytes) {
            ArrayList<Integer> timeBytes = new ArrayList(Arrays.asList(this.requestPacketData).subList(0, timeNumBytes));
            long timeValue = Packet.uint32FromProtocolBytes(timeBytes);

            this.time = timeValue;
        }
    }

    @Override
    public ArrayList<Integer> bytesForPacket() {
        long timeValue = this.time;

        ArrayList<Integer> packetDataAsList = Packet.protocolBytesFromUInt32(timeValue);
        // Replaces any parsed payload with exactly the four encoded bytes before the base class
        // builds the packet.
        this.requestPacketData = packetDataAsList.toArray(new Integer[packetDataAsList.size()]);

        return super.bytesForPacket();
    }
}
