/*
 * Computes a table-driven, most-significant-bit-first 32-bit CRC over byte values, with polynomial
 * 0x04C11DB7 and seed 0xFFFFFFFF. One eager singleton builds the 256-entry lookup table once in
 * its constructor, and crcForBytes then makes one table lookup per input byte. Every intermediate
 * value goes through getUnsignedLong, because a left shift on a Java long keeps bits above bit 31,
 * and those bits would corrupt later steps.
 */
package com.welrovex.levl.data.source.ble.protocolmodels;

public class CRC32 {

    private long polynomial; // must get with 0xffffffffL to get decimal equivalent of hex input
    private long seed;
    private long[] crcTable;
    private static final CRC32 instance = new CRC32();

    private CRC32() {
        this.polynomial = getUnsignedLong(0x04C11DB7); // CRC32 MPEG-2 polynomial
        this.seed = getUnsignedLong(0xffffffff);
        this.crcTable = new long[256];

        this.setupCrcTable();
    }

    public static CRC32 getInstance() {
        return instance;
    }

    private void setupCrcTable() {
        for (int i = 0; i < 256; i++) {
            // Puts the table index in the top byte, e.g. i=1 gives 0x01000000; for i of 128 or
            // more the int result is negative, and the mask below turns it back into 0x80000000
            // and up.
            Long crcAccumTemp = new Long(i << 24);
            long crcAccum = getUnsignedLong(crcAccumTemp);

            for (int j = 0; j < 8; j++) {
                // Eight rounds, one per bit of the top byte: shift left, and XOR in the polynomial
                // when the bit shifted out was set.
                if ((crcAccum & (getUnsignedLong(0x80000000L))) != 0) { // leftmost bit is 1
                    Long crcAccumTemp2 = (crcAccum << 1) ^ this.polynomial;
                    crcAccum = getUnsignedLong(crcAccumTemp2);
                } else {
                    crcAccum = getUnsignedLong(crcAccum << 1);
                }
            }

            this.crcTable[i] = crcAccum;
        }
    }

    public long crcForBytes(Integer[] byteArray) {
        long crcValue = this.seed;
        for (int i = 0; i < byteArray.length; i++) {
            Long crcShiftedTemp = crcValue >> 24;
            Long crcShifted = getUnsignedLong(crcShiftedTemp);
            // The table index is the CRC's top byte XOR the input byte; & 0xff keeps only the low
            // 8 bits of each Integer.
            int index = (crcShifted.intValue() ^ byteArray[i].intValue()) & 0xff;
            Long crcValueTemp = (crcValue << 8) ^ this.crcTable[index];
            crcValue = getUnsignedLong(crcValueTemp);
        }

        // final XOR of the result
        return getUnsignedLong(crcValue ^ 0xffffffffL);
    }

    /**
     * Keeps the low 32 bits, e.g. 0x123456789 becomes 0x23456789 and an int -1 widened to long
     * becomes 0xFFFFFFFF.
     */
    public static long getUnsignedLong(long x) {
        return x & (0x0FFFFFFFFL);
    }
}
