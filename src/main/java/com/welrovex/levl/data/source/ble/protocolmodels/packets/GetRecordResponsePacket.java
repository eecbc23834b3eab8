/*
 * Holds one stored reading sent back as a record reply: index, timestamp, sensor resistance and
 * power, the two calibration resistances, calibration timestamp, ppm, levl and user. One
 * constructor takes the values directly. The other passes the payload to RecordPacketParser and
 * copies each field from the returned Record. bytesForPacket writes the fields back out itself,
 * and a getter exposes each field.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import com.welrovex.levl.data.source.ble.protocolmodels.Record;

import java.util.ArrayList;

public class GetRecordResponsePacket extends ResponsePacket
{
    long index = 0;
    long timestamp = 0;
    long sensorResistance = 0;
    long sensorPower = 0;
    long lowCalSensorResistance = 0;
    long highCalSensorResistance = 0;
    long calTimestamp = 0;
    long ppm = 0;
    /**
     * levl and user are ints and go out as one payload entry each, unlike the 32-bit fields above
     * them.
     */
    int levl = 0;
    int user = 0;

    public GetRecordResponsePacket(int in_token,  long in_index, long in_timestamp, long in_sensorResistance, long in_sensorPower, long in_lowCalSensorResistance, long in_highCalSensorResistance, long in_calTimestamp, long in_ppm, int in_levl, int in_user)
    {
        super(in_token);
        packetType = PacketType.getRecordResponse;

        index = in_index;
        timestamp = in_timestamp;
        sensorResistance = in_sensorResistance;
        sensorPower = in_sensorPower;
        lowCalSensorResistance = in_lowCalSensorResistance;
        highCalSensorResistance = in_highCalSensorResistance;
        calTimestamp = in_calTimestamp;
        ppm = in_ppm;
        levl = in_levl;
        user = in_user;
    }

    public GetRecordResponsePacket(int in_token, Integer[] in_requestPacketData)
    {
        super(in_token, in_requestPacketData);

        packetType = PacketType.getRecordResponse;

        // The payload list is converted to an array, the form the parser accepts.
        Record parsedRecord = RecordPacketParser.parseRecordDataFromPayload(responsePacketData.toArray(new Integer[responsePacketData.size()]));

        // A null record leaves all ten fields at 0.
        if (null != parsedRecord) {
            index = parsedRecord.getIndex();
            timestamp = parsedRecord.getTimestamp();
            sensorResistance = parsedRecord.getSensorResistance();
            sensorPower = parsedRecord.getSensorPower();
            lowCalSensorResistance = parsedRecord.getLowCalSensorResistance();
            highCalSensorResistance = parsedRecord.getHighCalSensorResistance();
            calTimestamp = parsedRecord.getCalTimestamp();
            ppm = parsedRecord.getPpm();
            levl = parsedRecord.getLevl();
            user = parsedRecord.getUser();
        }
    }

    public long getIndex() {
        return index;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getSensorResistance() {
        return sensorResistance;
    }

    public long getSensorPower() {
        return sensorPower;
    }

    public long getLowCalSensorResistance() {
        return lowCalSensorResistance;
    }

    public long getHighCalSensorResistance() {
        return highCalSensorResistance;
    }

    public long getCalTimestamp() {
        return calTimestamp;
    }

    public long getPpm() {
        return ppm;
    }

    public int getLevl() {
        return levl;
    }

    public int getUser() {
        return user;
    }

    @Override
    public ArrayList<Integer> bytesForPacket()
    {
        // The order is index, timestamp, sensor resistance, sensor power, low then high
        // calibration resistance, calibration timestamp and ppm as 32-bit values, followed by levl
        // and user; keep it in step with RecordPacketParser, which decodes incoming payloads.
        ArrayList<Integer> responseBytes = protocolBytesFromUInt32(index);
        responseBytes.addAll(protocolBytesFromUInt32(timestamp));
        responseBytes.addAll(protocolBytesFromUInt32(sensorResistance));
        responseBytes.addAll(protocolBytesFromUInt32(sensorPower));
        responseBytes.addAll(protocolBytesFromUInt32(lowCalSensorResistance));
        responseBytes.addAll(protocolBytesFromUInt32(highCalSensorResistance));
        responseBytes.addAll(protocolBytesFromUInt32(calTimestamp));
        responseBytes.addAll(protocolBytesFromUInt32(ppm));
        // Each value is appended unchanged as a single entry; for example, levl 3 and user 1 end
        // the payload with entries 3 and 1.
        responseBytes.add(levl);
        responseBytes.add(user);

        // Set before delegating so the base class builds the packet from these values.
        responsePacketData = responseBytes;

        return super.bytesForPacket();
    }
}
