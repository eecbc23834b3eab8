/*
 * Checks the byte layer of the meter link: the CRC32, byte escaping inside frames, parsing a
 * stream that arrives in pieces, and each packet type surviving framing and parsing back.
 * Frame.parseFramesFromBytes returns complete frames in first and the unconsumed tail in second.
 * The caller must put that tail in front of the next bytes.
 */
package com.welrovex.levl.data.source.ble.protocolmodels.packets;

import android.support.v4.util.Pair;

import com.welrovex.levl.data.source.ble.protocolmodels.CRC32;
import com.welrovex.levl.data.source.ble.protocolmodels.Frame;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProtocolTest {

    /**
     * Frames one packet, expects exactly one frame back, and turns that frame into a packet again.
     */
    private static Packet roundTrip(Packet packet) {
        Pair<ArrayList<Frame>, ArrayList<Integer>> frames = Frame.parseFramesFromBytes(Frame.frameBytesForPacket(packet));
        assertEquals(1, frames.first.size());
        return Packet.parsePacketFromFrame(frames.first.get(0));
    }

    @Test
    public void crc32OfTheCheckStringIsTheBzip2Value() {
        // Each ASCII character becomes one byte-sized Integer, the form crcForBytes takes.
        Integer[] check = new Integer[9];
        for (int i = 0; i < 9; i++) {
            check[i] = (int) "123456789".charAt(i);
        }
        // 0xFC891918 is the standard CRC-32/BZIP2 check value for "123456789".
        assertEquals(0xFC891918L, CRC32.getInstance().crcForBytes(check));
    }

    @Test
    public void separatorAndEscapeBytesAreEscapedAndFramesSurviveASplitStream() {
        // Token 0x7d7e and index 0x7e7d put both the escape byte 0x7d and the separator 0x7e into
        // the payload.
        ArrayList<Integer> stream = Frame.frameBytesForPacket(new GetRecordRequestPacket(0x7d7e, 0x7e7d));
        // A payload 0x7e is sent as 0x7d followed by 0x5e, which is 0x7e XOR 0x20.
        assertEquals(0x7d, (int) stream.get(3));
        assertEquals(0x5e, (int) stream.get(4));
        // Between the opening and closing separators no raw 0x7e remains, so 0x7e can only mark
        // frame edges.
        assertFalse(stream.subList(1, stream.size() - 1).contains(0x7e));

        // The first four bytes end on a lone escape byte. No frame comes out, and those bytes come
        // back as the leftover.
        Pair<ArrayList<Frame>, ArrayList<Integer>> firstPart = Frame.parseFramesFromBytes(new ArrayList<>(stream.subList(0, 4)));
        assertTrue(firstPart.first.isEmpty());
        // Leftover plus the rest of the stream forms one whole frame, so the parser must keep a
        // cut escape pending.
        ArrayList<Integer> rest = new ArrayList<>(firstPart.second);
        rest.addAll(stream.subList(4, stream.size()));
        Pair<ArrayList<Frame>, ArrayList<Integer>> secondPart = Frame.parseFramesFromBytes(rest);

        GetRecordRequestPacket parsed = (GetRecordRequestPacket) Packet.parsePacketFromFrame(secondPart.first.get(0));
        assertEquals(0x7d7e, parsed.token);
        assertEquals(0x7e7dL, parsed.index);
    }

    @Test
    public void eachPacketKindIsParsedBack() {
        DeviceQueryResponsePacket query = (DeviceQueryResponsePacket) roundTrip(new DeviceQueryResponsePacket(1, 4, 5, 6, "LV0001234"));
        assertEquals("LV0001234", query.getSerialNumber());
        assertEquals(5, query.getFirmwareRevision());
        assertEquals(3, ((PairResponsePacket) roundTrip(new PairResponsePacket(2, 3))).getUser());
        assertEquals(1797000000L, ((SetRTCRequestPacket) roundTrip(new SetRTCRequestPacket(3, 1797000000L))).time);
        // 0xFFFFFFF0 is above Integer.MAX_VALUE. Reading it back exactly shows the start index is
        // kept as an unsigned 32-bit value in a long.
        GetRecordRangeResponsePacket range = (GetRecordRangeResponsePacket) roundTrip(new GetRecordRangeResponsePacket(4, 0xFFFFFFF0L, 20));
        assertEquals(0xFFFFFFF0L, range.startIndex);
        assertEquals(20, range.count);
        GetErrorRangeResponsePacket errorRange = (GetErrorRangeResponsePacket) roundTrip(new GetErrorRangeResponsePacket(4, 7, 3));
        assertEquals(7, errorRange.startIndex);
        assertEquals(3, errorRange.count);
        GetRecordResponsePacket record = (GetRecordResponsePacket) roundTrip(new GetRecordResponsePacket(5, 9, 1797000000L, 1000, 20, 900, 1100, 1796000000L, 52, 5, 2));
        assertEquals(Packet.PacketType.getRecordResponse, record.getPacketType());
        assertEquals(9, record.getIndex());
        assertEquals(52, record.getPpm());
        assertEquals(2, record.getUser());
        NewRecordRequestPacket pushed = (NewRecordRequestPacket) roundTrip(new NewRecordRequestPacket(6, 10, 1797000000L, 1000, 20, 900, 1100, 1796000000L, 47, 4, 1));
        assertEquals(47, pushed.getPpm());
        assertEquals(1796000000L, pushed.getCalTimestamp());
        assertEquals(Packet.PacketType.pairRequest, roundTrip(new PairRequestPacket(7)).getPacketType());
    }

    @Test
    public void aFrameWithABadCrcIsDropped() {
        ArrayList<Integer> stream = Frame.frameBytesForPacket(new PairResponsePacket(2, 3));
        // Flips the lowest bit of the byte just before the closing separator, so the frame no
        // longer matches its checksum.
        stream.set(stream.size() - 2, stream.get(stream.size() - 2) ^ 0x01);

        Pair<ArrayList<Frame>, ArrayList<Integer>> frames = Frame.parseFramesFromBytes(stream);
        // The frame still splits out of the stream. The checksum is judged only when the frame is
        // parsed into a packet, which then yields null.
        assertNull(Packet.parsePacketFromFrame(frames.first.get(0)));
    }
}
