/*
 * Models a request packet that carries one measurement record. The field constructor builds one to
 * send, the payload constructor decodes received bytes with RecordPacketParser, and bytesForPacket
 * encodes the fields back. The encoding writes eight 4-byte little-endian values followed by levl
 * and user as one element each, 34 bytes in all. That is the same order and length
 * RecordPacketParser reads, so a record survives a round trip, and the getters expose the decoded
 * values.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import com.welrovex.levl.data.source.ble.protocolmodels.Record;

import java.io.Serializable;
import java.util.ArrayList;

public class NewRecordRequestPacket extends RequestPacket implements Serializable {

    /**
     * All fields default to 0 and stay 0 when the payload is shorter than the parser's 34-byte
     * minimum.
     */
    long index             = 0;
    long timestamp         = 0;
    long sensorResistance  = 0;
    long sensorPower    = 0;
    long lowCalSensorResistance    = 0;
    long highCalSensorResistance   = 0;
    long calTimestamp         = 0;
    long ppm               = 0;
    int levl               = 0;
    int user               = 0;

    public NewRecordRequestPacket(int token,
                                  long index,
                                  long timestamp,
                                  long sensorResistance,
                                  long sensorPower,
                                  long lowCalSensorResistance,
                                  long highCalSensorResistance,
                                  long calTimestamp,
                                  long ppm,
                                  int levl,
                                  int user) {

        super(token);
        // Overrides the unknown type left by the base constructors so the type code 0x0102 is
        // written on send.
        this.packetType = Packet.PacketType.newRecordRequest;

        this.index             = index;
        this.timestamp         = timestamp;
        this.sensorResistance  = sensorResistance;
        this.sensorPower       = sensorPower;
        this.lowCalSensorResistance    = lowCalSensorResistance;
        this.highCalSensorResistance   = highCalSensorResistance;
        this.calTimestamp         = calTimestamp;
        this.ppm               = ppm;
        this.levl              = levl;
        this.user              = user;
    }


    public NewRecordRequestPacket(int token, Integer[] payloadBytes) {

        super(token, payloadBytes);
        this.packetType = Packet.PacketType.newRecordRequest;

        // RecordPacketParser returns null for payloads under 34 bytes; the object then keeps its
        // zero fields and still reports the newRecordRequest type.
        Record record = RecordPacketParser.parseRecordDataFromPayload(this.requestPacketData) ;
        if (record != null) {
            this.index             = record.getIndex();
            this.timestamp         = record.getTimestamp();
            this.sensorResistance  = record.getSensorResistance();
            this.sensorPower       = record.getSensorPower();
            this.lowCalSensorResistance    = record.getLowCalSensorResistance();
            this.highCalSensorResistance   = record.getHighCalSensorResistance();
            this.calTimestamp         = record.getCalTimestamp();
            this.ppm               = record.getPpm();
            this.levl              = record.getLevl();
            this.user              = record.getUser();
        }
    }

    /**
     * Returns 0 when the received payload was too short to parse.
     */
    public long getIndex() {
        return this.index;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public long getSensorResistance() {
        return this.sensorResistance;
    }

    public long getSensorPower() {
        return this.sensorPower;
    }

    public long getLowCalSensorResistance() {
        return this.lowCalSensorResistance;
    }

    public long getHighCalSensorResistance() {
        return this.highCalSensorResistance;
    }

    public long getCalTimestamp() {
        return this.calTimestamp;
    }
    public long getPpm() {
        return this.ppm;
    }

    public int getLevl() {
        return this.levl;
    }

    public int getUser() { return this.user; }

    @Override
    public ArrayList<Integer> bytesForPacket() {

        // Each of these eight values contributes its low 32 bits as 4 little-endian bytes, e.g. a
        // ppm of 300 becomes [44, 1, 0, 0].
        ArrayList<Integer> recordRequestBytes = Packet.protocolBytesFromUInt32(this.index);
        recordRequestBytes.addAll(Packet.protocolBytesFromUInt32(this.timestamp));
        recordRequestBytes.addAll(Packet.protocolBytesFromUInt32(this.sensorResistance));
        recordRequestBytes.addAll(Packet.protocolBytesFromUInt32(this.sensorPower));
        recordRequestBytes.addAll(Packet.protocolBytesFromUInt32(this.lowCalSensorResistance));
        recordRequestBytes.addAll(Packet.protocolBytesFromUInt32(this.highCalSensorResistance));
        recordRequestBytes.addAll(Packet.protocolBytesFromUInt32(this.calTimestamp));
        recordRequestBytes.addAll(Packet.protocolBytesFromUInt32(this.ppm));
        // levl and user are appended as single elements, matching the parser's 1-byte fields at
        // offsets 32 and 33.
        recordRequestBytes.add(this.levl);
        recordRequestBytes.add(this.user);

        // Must be set before super.bytesForPacket, which copies requestPacketData into the packet
        // payload.
        this.requestPacketData = recordRequestBytes.toArray(new Integer[recordRequestBytes.size()]);
        return super.bytesForPacket();
    }
}
