/*
 * Applies byte-stuffed framing to packets for the link. frameBytesForPacket wraps a packet's bytes
 * in 0x7E separators and escapes any 0x7E or 0x7D as 0x7D followed by the byte XOR 0x20.
 * parseFramesFromBytes undoes this over a received stream and returns the complete frames together
 * with the unconsumed tail, which a caller can keep for the next chunk.
 */
package com.welrovex.levl.data.source.ble.protocolmodels;

import android.support.v4.util.Pair;

import com.welrovex.levl.data.source.ble.protocolmodels.packets.Packet;

import java.util.ArrayList;

public class Frame {

    static int frameSeparator = 0x7e;
    static int escapeValue = 0x7d;
    static int escapeXorValue = 0x20;
    public ArrayList<Integer> frameBytes; // payload

    public Frame() {
        this.frameBytes = new ArrayList<>();
    }

    /**
     * Returns Pair(ArrayList<Frame>, ArrayList<Integer>); e.g. 7E 01 7D 5E 7E 02 gives one frame
     * [01, 7E] and remaining bytes [7E, 02], and a stream with no separator gives no frames and
     * empty remaining bytes.
     */
    public static Pair parseFramesFromBytes(ArrayList<Integer> byteStream) {
        ArrayList<Integer> candidateFrameBytes = new ArrayList<>();
        ArrayList<Frame> frames = new ArrayList<>();
        ArrayList<Integer> remainingBytes = new ArrayList<>();

        int byteDatum;

        for (int byteIndex = 0; byteIndex < byteStream.size(); byteIndex++) {
            byteDatum = byteStream.get(byteIndex);

            if (byteDatum == frameSeparator) {
                // Back-to-back separators (one frame's closing 7E next to the next frame's opening
                // 7E) produce no empty frame.
                if (candidateFrameBytes.size() > 0) {
                    Frame frame = new Frame();
                    frame.frameBytes = new ArrayList<>(candidateFrameBytes);
                    frames.add(frame);
                }
                // The tail starts at the separator itself, so when it is parsed again that byte
                // acts as the opening separator of the unfinished frame.
                remainingBytes = new ArrayList<>(byteStream.subList(byteIndex, byteStream.size()));
                candidateFrameBytes.clear();
                
            } else if (byteDatum == escapeValue) {
                // An escape byte at the very end adds nothing here, but it stays in the remaining
                // bytes because those are cut from the last separator.
                if (byteIndex + 1 < byteStream.size()) {
                    Integer escapedData = byteStream.get(byteIndex+1) ^ escapeXorValue;
                    candidateFrameBytes.add(escapedData);
                    byteIndex++;
                }

            } else {
                candidateFrameBytes.add(byteDatum);
            }
        }

        Pair pairToReturn = new Pair(frames,remainingBytes);

        return pairToReturn;
    }
    
    public static ArrayList<Integer> frameBytesForPacket(Packet packet) {
        ArrayList<Integer> packetBytes = packet.bytesForPacket();
        ArrayList<Integer> frameBytes = new ArrayList<>();

        frameBytes.add(frameSeparator); // opening frame separator
        for (Integer byteDatum:packetBytes) {
            if ((byteDatum == frameSeparator) || (byteDatum == escapeValue)) {
                Integer escapedByte = byteDatum ^ escapeXorValue;
                frameBytes.add(escapeValue);
                frameBytes.add(escapedByte);
            } else {
                frameBytes.add(byteDatum);
            }
        }
        frameBytes.add(frameSeparator); // closing frame separator

        return frameBytes;
    }
}
