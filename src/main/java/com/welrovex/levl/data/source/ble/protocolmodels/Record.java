/*
 * Holds the ten values RecordPacketParser decodes from one record payload, in payload order. It
 * exposes getters only, but the fields are package-private and not final, so code in this package
 * can still change them. The eight 4-byte fields are held in long, as the parser's uint32 helper
 * returns them, while levl and user each come from a single payload byte and are stored as int.
 */
package com.welrovex.levl.data.source.ble.protocolmodels;

public class Record {
    long index;
    long timestamp;
    long sensorResistance;
    long sensorPower;
    long lowCalSensorResistance;
    long highCalSensorResistance;
    long calTimestamp;
    long ppm;
    /**
     * Copied straight from one payload byte each, without going through Packet's uint helpers.
     */
    int levl;
    int user;

    /**
     * The argument order matches the payload layout, and RecordPacketParser passes values
     * positionally, so both must change together.
     */
    public Record(long index, long timestamp, long sensorResistance, long sensorPower, long lowCalSensorResistance,
                  long highCalSensorResistance, long calTimestamp, long ppm, int levl, int user) {
        this.index = index;
        this.timestamp = timestamp;
        this.sensorResistance = sensorResistance;
        this.sensorPower = sensorPower;
        this.lowCalSensorResistance = lowCalSensorResistance;
        this.highCalSensorResistance = highCalSensorResistance;
        this.calTimestamp = calTimestamp;
        this.ppm = ppm;
        this.levl = levl;
        this.user = user;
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
}
