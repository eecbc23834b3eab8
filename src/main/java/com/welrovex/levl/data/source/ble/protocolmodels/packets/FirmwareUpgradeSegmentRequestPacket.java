/*
 * Holds field sizes and a byte offset for a firmware upgrade segment request, with a 4-byte offset
 * field and a 512 payload limit.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import java.io.Serializable;

public class FirmwareUpgradeSegmentRequestPacket extends RequestPacket implements Serializable
{
    static int byteOffsetNumBytes = 4;

    static int minFirmwareUpgradeSegmentRequestDataBytes = byteOffsetNumBytes;

    static int maxFirmwarePayloadSize = 512;

    long byteOffset = 0L;
}
