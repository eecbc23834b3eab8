/*
 * Tags a generic response as a set-RTC response; error-code parsing and serialization are
 * inherited unchanged from ResponsePacket, and bytesForPacket only delegates.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import java.io.Serializable;
import java.util.ArrayList;

public class SetRTCResponsePacket extends ResponsePacket implements Serializable {

    public SetRTCResponsePacket(int token) {
        super(token);
        this.packetType = PacketType.setRtcResponse;
    }

    public SetRTCResponsePacket(int token, Integer[] payloadBytes) {
        super(token, payloadBytes);
        // Set after the base constructor runs, so this type wins over any type assigned there.
        this.packetType = PacketType.setRtcResponse;
    }

    @Override
    public ArrayList<Integer> bytesForPacket() {
        return super.bytesForPacket();
    }
}
