/*
 * Holds the device query reply: protocol, firmware and hardware revisions plus a serial number.
 * One constructor takes these values directly. The other decodes them from the payload the base
 * constructor leaves in responsePacketData, laid out as three 4-byte revisions followed by a
 * 12-byte serial field. bytesForPacket runs the reverse path, rebuilding responsePacketData from
 * the fields before handing off to the base class, so the current field values, not any payload
 * decoded earlier, decide what is sent.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

public class DeviceQueryResponsePacket extends ResponsePacket implements Serializable
{
    static int protocolRevisionNumBytes = 4;
    static int firmwareRevisionNumBytes = 4;
    static int hardwareRevisionNumBytes = 4;
    static int serialNumberNumBytes = 12;

    /**
     * 24 bytes for the full layout: offsets 0, 4 and 8 hold the revisions and bytes 12 to 23 hold
     * the serial number.
     */
    static int minDeviceQueryDataBytes = protocolRevisionNumBytes + firmwareRevisionNumBytes + hardwareRevisionNumBytes + serialNumberNumBytes;

    /**
     * These defaults remain when the decoded payload is shorter than minDeviceQueryDataBytes,
     * because the parsing constructor then skips every assignment.
     */
    long protocolRevision = 0;
    long firmwareRevision = 0;
    long hardwareRevision = 0;
    String serialNumber = "";

    public DeviceQueryResponsePacket(int in_token, long in_protocolRevision, long in_firmwareRevision, long in_hardwareRevision, String in_serialNumber)
    {
        super(in_token);

        packetType = PacketType.deviceQueryResponse;

        protocolRevision = in_protocolRevision;
        firmwareRevision = in_firmwareRevision;
        hardwareRevision = in_hardwareRevision;
        serialNumber = in_serialNumber;
    }

    public DeviceQueryResponsePacket(int in_token, Integer[] in_requestPacketData)
    {
        super(in_token, in_requestPacketData);

        packetType = PacketType.deviceQueryResponse;

        // A payload under 24 bytes is ignored as a whole rather than parsed in part; bytes past
        // the 24th are never read.
        if (responsePacketData.size() >= minDeviceQueryDataBytes) {
            // Each offset is the previous one plus that field's width, giving 0, 4, 8 and 12.
            int protocolRevisionBytesIndex = 0;
            int firmwareRevisionBytesIndex = protocolRevisionBytesIndex + protocolRevisionNumBytes;
            int hardwareRevisionBytesIndex = firmwareRevisionBytesIndex + firmwareRevisionNumBytes;
            int serialNumberBytesIndex = hardwareRevisionBytesIndex + hardwareRevisionNumBytes;

            // Copied into its own ArrayList because subList returns only a view backed by
            // responsePacketData.
            ArrayList<Integer> protocolRevisionBytes = new ArrayList<Integer>(responsePacketData.subList(protocolRevisionBytesIndex, firmwareRevisionBytesIndex));
            long protocolRevisionValue = uint32FromProtocolBytes(protocolRevisionBytes);

            ArrayList<Integer> firmwareRevisionBytes = new ArrayList<Integer>(responsePacketData.subList(firmwareRevisionBytesIndex, hardwareRevisionBytesIndex));
            long firmwareRevisionValue = uint32FromProtocolBytes(firmwareRevisionBytes);

            ArrayList<Integer> hardwareRevisionBytes = new ArrayList<Integer>(responsePacketData.subList(hardwareRevisionBytesIndex, serialNumberBytesIndex));
            long hardwareRevisionValue = uint32FromProtocolBytes(hardwareRevisionBytes);

            ArrayList<Integer> serialNumberBytes = new ArrayList<Integer>(responsePacketData.subList(serialNumberBytesIndex, serialNumberBytesIndex + serialNumberNumBytes));

            // Cut the serial number at its null terminator, if there is one
            Integer endOfSerialNumberIndex = serialNumberBytes.indexOf(0);
            // Example: the bytes for A, B, 1, 2 followed by eight zeros give index 4, so four
            // bytes are kept; with no zero, all 12 bytes are kept.
            if (endOfSerialNumberIndex >= 0) {
                serialNumberBytes = new ArrayList<Integer>(serialNumberBytes.subList(0, endOfSerialNumberIndex));
            }

            protocolRevision =  protocolRevisionValue;
            firmwareRevision = firmwareRevisionValue;
            hardwareRevision = hardwareRevisionValue;

            // Each Integer is narrowed to a byte so the array can be decoded as UTF-8.
            byte[] serialNumBytesHolder = new byte[serialNumberBytes.size()];
            for (int i = 0; i < serialNumberBytes.size(); i++) {
                serialNumBytesHolder[i] = serialNumberBytes.get(i).byteValue();
            }

            String serialNumberAdhoc = new String(serialNumBytesHolder, Charset.forName("utf-8"));
            if (null != serialNumberAdhoc) {
                serialNumber = serialNumberAdhoc;
            }
        }
    }

    @Override
    public ArrayList<Integer> bytesForPacket()
    {
        responsePacketData = new ArrayList<Integer>();
        // The revisions are written in the order the parsing constructor reads them: protocol,
        // firmware, then hardware.
        ArrayList<Integer> responseBytes = protocolBytesFromUInt32(protocolRevision);
        responseBytes.addAll(protocolBytesFromUInt32(firmwareRevision));
        responseBytes.addAll(protocolBytesFromUInt32(hardwareRevision));

        // Serial number is padded with zeros to a fixed size and always null-terminated
        byte[] serialNumberArray = serialNumber.getBytes();
        Integer[] serialNumBytes = new Integer[serialNumberNumBytes];
        for (int i = 0; i < serialNumberNumBytes; i++ ) {
            if (i < serialNumberArray.length) {
                serialNumBytes[i] = new Integer(serialNumberArray[i]);
            } else {
                serialNumBytes[i] = 0;
            }
        }
        // Zeroing the last slot leaves room for at most 11 serial bytes; a 15-byte serial goes out
        // as its first 11 bytes followed by the terminator.
        serialNumBytes[serialNumberNumBytes - 1] = 0;

        responseBytes.addAll(new ArrayList<Integer>(Arrays.asList(serialNumBytes)));
        responsePacketData = responseBytes;


        // responsePacketData is assigned before delegating, so the base implementation works from
        // the freshly encoded payload.
        return super.bytesForPacket();
    }

    public long getProtocolRevision()
    {
        return protocolRevision;
    }

    public long getFirmwareRevision()
    {
        return firmwareRevision;
    }

    public long getHardwareRevision()
    {
        return  hardwareRevision;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }
}
