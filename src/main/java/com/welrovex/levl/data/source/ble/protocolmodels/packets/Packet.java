/*
 * Frames the BLE protocol's packets as a 2-byte type code, a 2-byte token, a payload, and a 4-byte
 * CRC over everything before it, with all multi-byte values little-endian. parsePacketFromFrame
 * turns a received Frame into a typed packet by checking length and CRC, then choosing a subclass
 * from the type code. bytesForPacket goes the other way, writing header, payload and CRC.
 * Subclasses set packetType and their payload in constructors and override bytesForPacket to fill
 * the payload before calling this one. The static converters between integers and lists of 0–255
 * byte values are used here and by the packet and parser classes.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import android.util.Log;

import com.welrovex.levl.data.source.ble.protocolmodels.CRC32;
import com.welrovex.levl.data.source.ble.protocolmodels.Frame;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

public class Packet implements Serializable {

    /**
     * Subclass constructors replace this default; a plain Packet from the parser's default branch
     * gets the decoded type set directly.
     */
    PacketType packetType = PacketType.unknown;
    int token = 0;

    /**
     * Header and trailer sizes; a frame needs at least 8 bytes, and at exactly 8 the payload is
     * empty.
     */
    static int packetTypeNumBytes = 2; // UInt16
    static int tokenNumBytes = 2;      // UInt16
    static int crcNumBytes = 4;        // UInt32
    static int minPacketHeaderBytes = packetTypeNumBytes +
                                      tokenNumBytes      +
                                      crcNumBytes;

    /**
     * Payload bytes only, without type, token or CRC; when null, bytesForPacket writes no payload.
     */
    Integer[] packetData;

    public Packet () {}

    public Packet(int token) {
        this.token = token;
    }

    public Packet(int token, Integer[] payloadBytes) {
        this.token = token;
        this.packetData = payloadBytes;
    }

    public PacketType getPacketType() { return  this.packetType; }

    /**
     * Returns null when the frame has fewer than 8 bytes, when the CRC does not match, or when the
     * type is one of the four firmware-upgrade types; otherwise returns a packet of the class
     * chosen for its type.
     */
    public static Packet parsePacketFromFrame(Frame frame) {

        Packet packet = null;
        int packetTypeInt = 0;
        int packetToken = 0;
        int numBytesInFrame = frame.frameBytes.size();

        if (numBytesInFrame < Packet.minPacketHeaderBytes) {
            // this can't be a valid packet because there are not enough bytes
        } else {

            // basic data
            ArrayList<Integer> packetTypeBytes =
                    new ArrayList<>(frame.frameBytes.subList(0, Packet.packetTypeNumBytes));
            // Bytes 0–1 give the type, e.g. [0x02, 0x80] decodes to 0x8002, pairResponse.
            packetTypeInt = Packet.uint16FromProtocolBytes(packetTypeBytes);

            ArrayList<Integer> tokenBytes = new ArrayList<>(
                    frame.frameBytes.subList(Packet.packetTypeNumBytes, Packet.packetTypeNumBytes + Packet.tokenNumBytes));
            packetToken = Packet.uint16FromProtocolBytes(tokenBytes);

            // crc data
            ArrayList<Integer> packetBytesForCRC =
                    new ArrayList<Integer>(frame.frameBytes.subList(0, numBytesInFrame - Packet.crcNumBytes));

            // The payload lies between the 4-byte header and the 4-byte CRC, and may be empty.
            ArrayList<Integer> packetPayload =
                    new ArrayList<Integer>(frame.frameBytes.subList(Packet.packetTypeNumBytes + Packet.tokenNumBytes,
                                                                    numBytesInFrame - Packet.crcNumBytes));

            // The last 4 bytes hold the CRC, read little-endian; the CRC itself covers every byte
            // before them.
            ArrayList<Integer> crcBytes =
                    new ArrayList<Integer>(frame.frameBytes.subList(numBytesInFrame - Packet.crcNumBytes, numBytesInFrame));

            long receivedCRCValue = Packet.uint32FromProtocolBytes(crcBytes);

            // Recomputed with the same CRC32.crcForBytes call bytesForPacket uses to produce it,
            // so a frame built by bytesForPacket and received intact passes the check.
            long computedCRCValue =
                    CRC32.getInstance().crcForBytes(packetBytesForCRC.toArray(new Integer[packetBytesForCRC.size()]));

            if (computedCRCValue != receivedCRCValue) {

                // invalid CRC, this is an invalid frame, bail

            } else {

                // Unlisted codes map to unknown and fall to the default branch, so they still
                // produce a plain Packet rather than null.
                PacketType packetType = PacketType.packetTypeForValue(packetTypeInt);
                Integer[] packetPayloadAsArray = packetPayload.toArray(new Integer[packetPayload.size()]);

                // now parse the data with the appropriate data parser based on type
                switch (packetType) {

                    case getRtcRequest:
                        packet = new GetRtcRequestPacket(packetToken, packetPayloadAsArray);
                        break;

                    case getRtcResponse:
                        packet = new GetRtcResponsePacket(packetToken, packetPayloadAsArray);
                        break;

                    case setRtcRequest:
                        packet = new SetRTCRequestPacket(packetToken, packetPayloadAsArray);
                        break;

                    case setRtcResponse:
                        packet = new SetRTCResponsePacket(packetToken, packetPayloadAsArray);
                        break;

                    case getRecordRangeRequest:
                        packet = new GetRecordRangeRequestPacket(packetToken, packetPayloadAsArray);
                        break;

                    case getRecordRangeResponse:
                        packet = new GetRecordRangeResponsePacket(packetToken, packetPayloadAsArray);
                        break;

                    case getRecordRequest:
                        packet = new GetRecordRequestPacket(packetToken, packetPayloadAsArray);
                        break;

                    case getRecordResponse:
                        packet = new GetRecordResponsePacket(packetToken, packetPayloadAsArray);
                        break;

                    case newRecordRequest:
                        packet = new NewRecordRequestPacket(packetToken, packetPayloadAsArray);
                        break;

                    case newRecordResponse:
                        packet = new NewRecordResponsePacket(packetToken, packetPayloadAsArray);
                        break;

                    case getErrorRangeRequest:
                        packet = new GetErrorRangeRequestPacket(packetToken, packetPayloadAsArray);
                        break;

                    case getErrorRangeResponse:
                        packet = new GetErrorRangeResponsePacket(packetToken, packetPayloadAsArray);
                        break;

                    case getErrorRequest:
                        packet = new GetErrorRequestPacket(packetToken, packetPayloadAsArray);
                        break;

                    case getErrorResponse:
                        packet = new GetErrorResponsePacket(packetToken, packetPayloadAsArray);
                        break;

                    case newErrorRequest:
                        packet = new NewErrorRequestPacket(packetToken, packetPayloadAsArray);
                        break;

                    case newErrorResponse:
                        packet = new NewErrorResponsePacket(packetToken, packetPayloadAsArray);
                        break;

                    // These firmware-upgrade cases create nothing, so the method returns null for
                    // them as it does for a bad CRC.
                    case firmwareUpgradeSegmentRequest: // not implemented
                        break;

                    case firmwareUpgradeSegmentResponse: // not implemented
                        break;


                    case finalizeFirmwareUpgradeRequest: // not implemented
                        break;

                    case finalizeFirmwareUpgradeResponse: // not implemented
                        break;

                    case deviceQueryRequest:
                        packet = new DeviceQueryRequestPacket(packetToken, packetPayloadAsArray);
                        break;

                    case deviceQueryResponse:
                        packet = new DeviceQueryResponsePacket(packetToken, packetPayloadAsArray);
                        break;

                    case pairRequest:
                        packet = new PairRequestPacket(packetToken, packetPayloadAsArray);
                        break;

                    case pairResponse:
                        packet = new PairResponsePacket(packetToken, packetPayloadAsArray);
                        break;

                    // Reached by unknown and the two advertising-test types, which have no
                    // subclass; the type is set here because the Packet constructor leaves it at
                    // unknown.
                    default:
                        packet = new Packet(packetToken, packetPayloadAsArray);
                        packet.packetType = packetType;
                        break;
                }
            }
        }
        return packet;
    }

    public ArrayList<Integer> bytesForPacket() {

        // Type then token, each as 2 little-endian bytes; type 0x0102 and token 7 give [0x02,
        // 0x01, 0x07, 0x00].
        ArrayList<Integer> bytes = Packet.protocolBytesFromUInt16(this.packetType.getValue());
        bytes.addAll(Packet.protocolBytesFromUInt16(this.token));

        if (this.packetData != null) {
            bytes.addAll(Arrays.asList(this.packetData));
        }

        // The CRC covers exactly the bytes written so far, matching what parsePacketFromFrame
        // checks, and is appended as 4 little-endian bytes.
        long crc = CRC32.getInstance().crcForBytes(bytes.toArray(new Integer[bytes.size()]));
        bytes.addAll(Packet.protocolBytesFromUInt32(crc));

        return bytes;
    }

    // converts little endian bytes from the BLE data stream to a 32 bit value
    public static long uint32FromProtocolBytes(ArrayList<Integer> bytes) {

        // Returns 0 after logging when fewer than 4 bytes are given; only the first 4 are read.
        long value = 0;
        int byteCount = 4;

        if (bytes.size() < byteCount) {
            Log.e("Tag Error",  "Invalid byte count when converting from bytes to UInt32");
        } else {
            // Walking from index 3 down to 0 makes index 0 the least significant byte, so [0x78,
            // 0x56, 0x34, 0x12] gives 0x12345678; the 0xff mask keeps each element to its low 8
            // bits.
            for (int i = byteCount - 1; i > -1; --i) {
                value <<= 8;
                long byteValue = new Long(bytes.get(i)) & 0xff;
                value |= byteValue;
            }
        }
        return value;
    }

    /**
     * Same scheme as uint32FromProtocolBytes with 2 bytes: fewer than 2 gives 0 and a log entry,
     * and [0x07, 0x00] gives 7.
     */
    public static int uint16FromProtocolBytes(ArrayList<Integer> bytes) {


        int value = 0;
        int byteCount = 2;

        if (bytes.size() < byteCount) {
            Log.e("Tag Error", "Invalid byte count when converting from bytes to UInt16");
        } else {
            for (int i = byteCount - 1; i > -1; --i) {
                value <<= 8;
                value |= bytes.get(i) & 0xff;

            }
        }
        return value;
    }

    /**
     * Writes the value little-endian into an 8-byte buffer and keeps the first 4 bytes, so only
     * the low 32 bits survive: 0x100000001 becomes [1, 0, 0, 0], and -1 becomes [255, 255, 255,
     * 255].
     */
    public static ArrayList<Integer> protocolBytesFromUInt32(long  value) {
        ByteBuffer bf = ByteBuffer.allocate(8);
        bf.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        bf.putLong(value);
        byte[] bytes = bf.array(); // byte array is in little endian order already
        ArrayList<Integer> protocolBytes = new ArrayList<Integer>();

        int byteCount = 4;
        for (int i = 0; i < byteCount; ++i) {
            protocolBytes.add(bytes[i] & 0xff);
        }
        return protocolBytes;
    }

    /**
     * Same approach with a 4-byte buffer keeping 2 bytes, so only the low 16 bits are written;
     * 0x8002 gives [0x02, 0x80].
     */
    public static ArrayList<Integer> protocolBytesFromUInt16(int  value) {
        ByteBuffer bf = ByteBuffer.allocate(4);
        bf.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        bf.putInt(value);
        byte[] bytes = bf.array(); // byte array is in little endian order already
        ArrayList<Integer> protocolBytes = new ArrayList<Integer>();

        int byteCount = 2;
        for (int i = 0; i < byteCount; ++i) {
            protocolBytes.add(bytes[i] & 0xff);
        }
        return protocolBytes;
    }

    /**
     * Wire codes for each packet kind; each response code listed here is its request code with bit
     * 0x8000 set, and all codes are distinct.
     */
    public enum PacketType {

        pairRequest                         (0x0002),
        pairResponse                        (0x8002),

        firmwareUpgradeSegmentRequest       (0x0202),
        firmwareUpgradeSegmentResponse      (0x8202),

        finalizeFirmwareUpgradeRequest      (0x0203),
        finalizeFirmwareUpgradeResponse     (0x8203),

        getRtcRequest                       (0x0006),
        getRtcResponse                      (0x8006),

        // this is for writing the rtc
        setRtcRequest                       (0x0007),
        setRtcResponse                      (0x8007),

        // this is for the testing for advertising
        enterBleDirectAdvertisingTest       (0x0405),
        enterBleUndirectAdvertisingTest     (0x0406),

        getRecordRangeRequest              (0x0100),
        getRecordRangeResponse             (0x8100),

        getRecordRequest                    (0x0101),
        getRecordResponse                   (0x8101),

        newRecordRequest                    (0x0102),
        newRecordResponse                   (0x8102),

        getErrorRangeRequest               (0x0300),
        getErrorRangeResponse              (0x8300),

        getErrorRequest                    (0x0301),
        getErrorResponse                   (0x8301),

        newErrorRequest                    (0x0302),
        newErrorResponse                   (0x8302),

        deviceQueryRequest                    (0x0001),
        deviceQueryResponse                   (0x8001),

        /**
         * Also the result of packetTypeForValue for any code not listed, so 0xFFFF and an unlisted
         * code both decode to unknown.
         */
        unknown  (0xFFFF);

        private final int value;

        PacketType(int newValue) {
            value = newValue;
        }


        public int getValue() {
            return value;
        }
        /**
         * Linear scan over all constants; since the codes are distinct, at most one matches.
         */
        static PacketType packetTypeForValue(int value) {

            PacketType returnPacketType = unknown;

            for (PacketType packetTypeTemp : PacketType.values()) {
                if (packetTypeTemp.getValue() == value) {
                    returnPacketType = packetTypeTemp;
                }
            }
            return returnPacketType;
        }


    }
}
