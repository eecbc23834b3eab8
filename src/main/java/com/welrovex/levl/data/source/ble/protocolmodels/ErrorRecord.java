/*
 * Holds the seven values ErrorPacketParser decodes from one error payload, in payload order. It
 * exposes getters only, but the fields are package-private and not final, so code in this package
 * can still change them. The 32-bit fields are held in long, matching what the parser's uint32
 * helper returns, and the 16-bit version ids in int.
 */
package com.welrovex.levl.data.source.ble.protocolmodels;

public class ErrorRecord {
    long index;
    int softwareVersionMajorId;
    int softwareVersionMinorId;
    long timestamp;
    long errorLogCode;
    long errorParameter1;
    long errorParameter2;

    /**
     * The parameters follow the payload's field order, and ErrorPacketParser passes them
     * positionally, so any reordering must change both together.
     */
    public ErrorRecord(long index, int softwareVersionMajorId, int softwareVersionMinorId, long timestamp,
                       long errorLogCode, long errorParameter1, long errorParameter2) {
        this.index = index;
        this.softwareVersionMajorId = softwareVersionMajorId;
        this.softwareVersionMinorId = softwareVersionMinorId;
        this.timestamp = timestamp;
        this.errorLogCode = errorLogCode;
        this.errorParameter1 = errorParameter1;
        this.errorParameter2 = errorParameter2;
    }

    public long getIndex() {
        return index;
    }

    public int getSoftwareVersionMajorId() {
        return softwareVersionMajorId;
    }

    public int getSoftwareVersionMinorId() {
        return softwareVersionMinorId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getErrorLogCode() {
        return errorLogCode;
    }

    public long getErrorParameter1() {
        return errorParameter1;
    }

    public long getErrorParameter2() {
        return errorParameter2;
    }
}
