/*
 * Device query request with no payload fields; both constructors pass the token and any raw data
 * to the base, then set the packet type.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import java.io.Serializable;

public class DeviceQueryRequestPacket extends RequestPacket implements Serializable
{
    public DeviceQueryRequestPacket(int in_token)
    {
        super(in_token);

        packetType = PacketType.deviceQueryRequest;
    }

    public DeviceQueryRequestPacket(int in_token, Integer[] in_requestPacketData)
    {
        super(in_token, in_requestPacketData);

        packetType = PacketType.deviceQueryRequest;
    }
}
