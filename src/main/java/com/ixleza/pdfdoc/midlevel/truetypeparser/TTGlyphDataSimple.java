/*
 * Reads the body of a simple glyph after its header, which supplies numberOfContours. The body
 * holds contour end points, instructions, then point flags and the two coordinate arrays. finish
 * returns false as soon as the data runs out, and the y coordinates are only read after the x ones
 * succeed.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A simple glyph: the last point of each contour, the instructions, and per point a flag and the
 * x and y coordinates (stored as deltas in the font, kept here as absolute values).
 */
public class TTGlyphDataSimple extends TTGlyphData {
    private static final int X_SHORT = 0x02;
    private static final int Y_SHORT = 0x04;
    private static final int REPEAT = 0x08;
    private static final int X_SAME_OR_POSITIVE = 0x10;
    private static final int Y_SAME_OR_POSITIVE = 0x20;

    public char[] endPtsOfContours;
    public byte[] instructions;
    public byte[] flags;
    public short[] xCoordinates;
    public short[] yCoordinates;

    @Override
    protected boolean finish(ImageInputStream iis) throws IOException {
        char[] u16 = new char[1];
        endPtsOfContours = new char[numberOfContours];
        for (int i = 0; i < numberOfContours; i++) {
            if (!StreamReader.read(iis, u16)) {
                return false;
            }
            endPtsOfContours[i] = u16[0];
        }
        if (!StreamReader.read(iis, u16)) {
            return false;
        }
        instructions = new byte[u16[0]];
        if (iis.read(instructions, 0, instructions.length) != instructions.length && instructions.length > 0) {
            return false;
        }
        // End points are ascending point indices, so the last one plus one is the point count:
        // ends {3, 7} give 8 points.
        int pointCount = numberOfContours == 0 ? 0 : endPtsOfContours[numberOfContours - 1] + 1;
        flags = new byte[pointCount];
        for (int i = 0; i < pointCount; i++) {
            int flag = iis.read();
            if (flag < 0) {
                return false;
            }
            flags[i] = (byte) flag;
            // A repeated flag is followed by a count of extra copies. The copies stop at the point
            // count, so a bad count cannot write past the array; flag 0x09 with count 2 fills
            // three slots.
            if ((flag & REPEAT) != 0) {
                int repeat = iis.read();
                if (repeat < 0) {
                    return false;
                }
                for (int r = 0; r < repeat && i + 1 < pointCount; r++) {
                    flags[++i] = (byte) flag;
                }
            }
        }
        xCoordinates = readCoordinates(iis, X_SHORT, X_SAME_OR_POSITIVE);
        yCoordinates = xCoordinates == null ? null : readCoordinates(iis, Y_SHORT, Y_SAME_OR_POSITIVE);
        return yCoordinates != null;
    }

    /**
     * Each flag says how its coordinate is stored. With the short bit set, one unsigned byte is
     * read and its sign comes from the same-or-positive bit. Otherwise, that bit set means no
     * bytes and the previous point's value, and clear means a signed 16-bit delta.
     */
    private short[] readCoordinates(ImageInputStream iis, int shortFlag, int sameOrPositiveFlag) throws IOException {
        short[] result = new short[flags.length];
        short[] s16 = new short[1];
        // Deltas are summed into absolute values starting from 0: bytes 10 (positive) then 3
        // (negative) give 10 and 7.
        int value = 0;
        for (int i = 0; i < flags.length; i++) {
            if ((flags[i] & shortFlag) != 0) {
                int delta = iis.read();
                if (delta < 0) {
                    return null;
                }
                value += (flags[i] & sameOrPositiveFlag) != 0 ? delta : -delta;
            } else if ((flags[i] & sameOrPositiveFlag) == 0) {
                if (!StreamReader.read(iis, s16)) {
                    return null;
                }
                value += s16[0];
            }
            // The sum is kept in an int and cut to 16 bits only when stored.
            result[i] = (short) value;
        }
        return result;
    }
}
