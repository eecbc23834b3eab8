/*
 * Request base class that keeps its payload in requestPacketData and copies it into packetData
 * just before Packet serializes, so subclasses fill requestPacketData and then call this
 * bytesForPacket.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import java.io.Serializable;
import java.util.ArrayList;

public class RequestPacket extends Packet implements Serializable {

    Integer[] requestPacketData;

    public RequestPacket() {}

    public RequestPacket(int token) {
        super(token);
    }

    public RequestPacket(int token, Integer[] payloadBytes) {
        super(token, payloadBytes);
        // The parsed payload becomes requestPacketData, which subclass payload constructors
        // decode.
        this.requestPacketData = this.packetData;
    }

    @Override
    public ArrayList<Integer> bytesForPacket() {
        this.packetData = this.requestPacketData;
        return super.bytesForPacket();
    }
}
