/*
 * Acknowledgement packet for a new record, typed newRecordResponse (0x8102), defining no payload
 * fields of its own.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import java.io.Serializable;
import java.util.ArrayList;

public class NewRecordResponsePacket extends ResponsePacket implements Serializable {
    public NewRecordResponsePacket(int token) {
        super(token);
        this.packetType = Packet.PacketType.newRecordResponse;
    }

    public NewRecordResponsePacket(int token, Integer[] payloadBytes) {
        super(token, payloadBytes);
        this.packetType = Packet.PacketType.newRecordResponse;
    }

    @Override
    public ArrayList<Integer> bytesForPacket() {

        // Discards any parsed payload by resetting it to an empty list before ResponsePacket
        // serializes.
        this.responsePacketData = new ArrayList<>();
        return super.bytesForPacket();
    }
}
