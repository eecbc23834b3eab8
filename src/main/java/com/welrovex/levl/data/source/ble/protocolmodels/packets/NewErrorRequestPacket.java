/*
 * Models a request packet that carries one error log entry as seven numeric fields. The field
 * constructor builds one to send, and the payload constructor fills the fields from received bytes
 * through ErrorPacketParser. bytesForPacket writes each field as a 4-byte little-endian value into
 * requestPacketData, then hands off to RequestPacket and Packet, which add the type code, token
 * and CRC. The payload is therefore 28 bytes, and the field order in bytesForPacket fixes the wire
 * layout.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import com.welrovex.levl.data.source.ble.protocolmodels.ErrorPacketParser;
import com.welrovex.levl.data.source.ble.protocolmodels.ErrorRecord;

import java.io.Serializable;
import java.util.ArrayList;

public class NewErrorRequestPacket extends RequestPacket implements Serializable {

    /**
     * Fields default to 0 and keep that value when the received payload cannot be parsed.
     */
    long index             = 0;
    int softwareVersionMajorId  = 0;
    int softwareVersionMinorId  = 0;
    long timestamp        = 0;

    long errorLogCode            = 0;
    long errorParameter1         = 0;
    long errorParameter2         = 0;

    public NewErrorRequestPacket(int token,
                                 long index,
                                 int  softwareVersionMajorId,
                                 int  softwareVersionMinorId,
                                 long timestamp,
                                 long errorLogCode,
                                 long errorParameter1,
                                 long errorParameter2 ) {

        super(token);
        // Set after super because the base constructors leave packetType at unknown;
        // bytesForPacket writes this type's code 0x0302 from it.
        this.packetType = Packet.PacketType.newErrorRequest;

        this.index        = index;
        this.softwareVersionMajorId = softwareVersionMajorId;
        this.softwareVersionMinorId = softwareVersionMinorId;
        this.timestamp        = timestamp;
        this.errorLogCode            = errorLogCode;
        this.errorParameter1         = errorParameter1;
        this.errorParameter2         = errorParameter2;
    }


    public NewErrorRequestPacket(int token, Integer[] payloadBytes) {

        super(token, payloadBytes);
        this.packetType = Packet.PacketType.newErrorRequest;

        // requestPacketData holds the payload bytes passed in, set by the RequestPacket
        // constructor; a null result leaves every field at 0 rather than failing.
        ErrorRecord errorRecord = ErrorPacketParser.parseErrorDataFromPayload(this.requestPacketData) ;
        if (errorRecord != null) {
            this.index        = errorRecord.getIndex();
            this.softwareVersionMajorId = errorRecord.getSoftwareVersionMajorId();
            this.softwareVersionMinorId = errorRecord.getSoftwareVersionMinorId();
            this.timestamp        = errorRecord.getTimestamp();
            this.errorLogCode            = errorRecord.getErrorLogCode();
            this.errorParameter1         = errorRecord.getErrorParameter1();
            this.errorParameter2         = errorRecord.getErrorParameter2();
        }
    }

    @Override
    public ArrayList<Integer> bytesForPacket() {

        // Each value becomes 4 little-endian bytes holding its low 32 bits, so index 5 gives [5,
        // 0, 0, 0]; the two version numbers also take 4 bytes each.
        ArrayList<Integer> recordRequestBytes = Packet.protocolBytesFromUInt32(this.index);
        recordRequestBytes.addAll(Packet.protocolBytesFromUInt32(this.softwareVersionMajorId));
        recordRequestBytes.addAll(Packet.protocolBytesFromUInt32(this.softwareVersionMinorId));
        recordRequestBytes.addAll(Packet.protocolBytesFromUInt32(this.timestamp));
        recordRequestBytes.addAll(Packet.protocolBytesFromUInt32(this.errorLogCode));
        recordRequestBytes.addAll(Packet.protocolBytesFromUInt32(this.errorParameter1));
        recordRequestBytes.addAll(Packet.protocolBytesFromUInt32(this.errorParameter2));

        // Must be stored before calling super, because RequestPacket.bytesForPacket copies
        // requestPacketData into packetData for the base serializer.
        this.requestPacketData = recordRequestBytes.toArray(new Integer[recordRequestBytes.size()]);
        return super.bytesForPacket();
    }
}
