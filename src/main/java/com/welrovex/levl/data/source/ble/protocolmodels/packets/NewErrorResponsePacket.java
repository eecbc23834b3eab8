/*
 * Acknowledgement packet for a new error entry, typed newErrorResponse (0x8302), defining no
 * payload fields of its own.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import java.io.Serializable;
import java.util.ArrayList;

public class NewErrorResponsePacket extends ResponsePacket implements Serializable {
    public NewErrorResponsePacket(int token) {
        super(token);
        this.packetType = Packet.PacketType.newErrorResponse;
    }

    public NewErrorResponsePacket(int token, Integer[] payloadBytes) {
        super(token, payloadBytes);
        this.packetType = Packet.PacketType.newErrorResponse;
    }

    @Override
    public ArrayList<Integer> bytesForPacket() {

        // Replaces any parsed payload with an empty list before ResponsePacket builds the bytes.
        this.responsePacketData = new ArrayList<>();
        return super.bytesForPacket();
    }
}
