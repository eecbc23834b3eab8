/*
 * Models a response packet whose payload starts with a two-byte error code followed by optional
 * response data. The payload constructor splits the base class's packetData into an ErrorCode and
 * the trailing entries. bytesForPacket reverses this by rebuilding packetData from those two
 * fields before handing off to the base class. A payload shorter than two entries leaves the code
 * as unknown and the data null.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ResponsePacket extends Packet implements Serializable {
    enum ErrorCode {
        noError(0),
        unknownPacketType(1),
        unknownRecordIndex(2),
        firmwareValidationFailed(3),
        unknown(0xFFFF);

        private final int value;

        ErrorCode(int newValue) {
            this.value = newValue;
        }
        public int getValue() {
            return value;
        }

        /**
         * Scans every constant and returns the one whose value matches, falling back to unknown;
         * for example 3 maps to firmwareValidationFailed and 7 maps to unknown.
         */
        static ErrorCode errorCodeForValue(int value) {
            ErrorCode returnErrorCode = ErrorCode.unknown;

            for (ErrorCode errorTypeTemp : ErrorCode.values()) {
                if (errorTypeTemp.getValue() == value) {
                    returnErrorCode = errorTypeTemp;
                }
            }

            return returnErrorCode;
        }
    }


    ErrorCode errorCode = ErrorCode.unknown;

    //array of integers representing the raw packet data
    ArrayList<Integer> responsePacketData;
    static int errorCodeNumBytes = 2;
    static int minResponseDataBytes = errorCodeNumBytes;

    public ResponsePacket() {
        super();
    }

    public ResponsePacket(int token) {
        super(token);
    }

    public ResponsePacket(int token, Integer[] payloadBytes) {
        super(token, payloadBytes);

        // A payload of five entries, for example, yields a code decoded from entries 0 and 1 and
        // three entries of response data.
        if (this.packetData.length >= minResponseDataBytes) {
            ArrayList<Integer> errorCodeBytes = new ArrayList(Arrays.asList(this.packetData).subList(0, errorCodeNumBytes));
            int errorCodeValue = Packet.uint16FromProtocolBytes(errorCodeBytes);
            ArrayList<Integer> responsePacketData = new ArrayList(Arrays.asList(this.packetData).subList(this.minResponseDataBytes, this.packetData.length));

            this.errorCode = ErrorCode.errorCodeForValue(errorCodeValue);
            this.responsePacketData = responsePacketData;
        }
    }


    @Override
    public ArrayList<Integer> bytesForPacket() {
        ArrayList<Integer> packetBytes = this.protocolBytesFromUInt16(this.errorCode.getValue());
        // Null data, as after a short payload, serializes as just the two error-code bytes.
        if (this.responsePacketData != null) {
            packetBytes.addAll(this.responsePacketData);
        }

        this.packetData = packetBytes.toArray(new Integer[packetBytes.size()]);

        return super.bytesForPacket();
    }

}
