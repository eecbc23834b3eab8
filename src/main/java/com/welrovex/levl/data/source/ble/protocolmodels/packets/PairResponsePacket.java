/*
 * Pairing response typed pairResponse (0x8002) whose payload is a single user value: one
 * constructor sets it for sending, the other reads it from received data, and bytesForPacket
 * writes it back as the only payload element.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import java.io.Serializable;
import java.util.ArrayList;

public class PairResponsePacket extends ResponsePacket implements Serializable {

    private int user = 0;

    static int userNumBytes = 1;
    static int minPairResponseDataBytes = userNumBytes;


    public PairResponsePacket(int token, int user) {
        super(token);
        this.packetType = Packet.PacketType.pairResponse;
        this.user = user;
    }

    public PairResponsePacket(int token, Integer[] payloadBytes) {
        super(token, payloadBytes);
        this.packetType = Packet.PacketType.pairResponse;

        // A payload with no elements leaves user at 0 instead of failing on get(0); elements after
        // the first are ignored.
        if (this.responsePacketData.size() >= PairResponsePacket.minPairResponseDataBytes) {
            this.user = this.responsePacketData.get(0);
        }
    }

    public int getUser() {
        return this.user;
    }

    @Override
    public ArrayList<Integer> bytesForPacket() {
        this.responsePacketData = new ArrayList<>();
        this.responsePacketData.add(this.user);
        return super.bytesForPacket();
    }


}
