/*
 * Pairing request typed pairRequest (0x0002) with no fields; built from a token alone, it
 * serializes to header and CRC only, 8 bytes.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import java.io.Serializable;

public class PairRequestPacket extends RequestPacket implements Serializable {

    public PairRequestPacket(int token) {
        super(token);
        this.packetType = Packet.PacketType.pairRequest;
    }

    public PairRequestPacket(int token, Integer[] payloadBytes) {
        super(token, payloadBytes);
        this.packetType = Packet.PacketType.pairRequest;
    }

}
