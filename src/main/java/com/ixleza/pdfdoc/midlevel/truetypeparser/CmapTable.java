/*
 * Finds a Unicode format 4 subtable in a 'cmap' table and maps characters to glyph ids through it.
 * fromStream must be called with the stream at the table's first byte, because subtable offsets
 * are taken from that position. It walks the encoding records and stops at the first Unicode
 * record whose subtable parses as format 4. mapToGlyphID then uses the segment arrays that
 * readFormat4 filled, so it can only be called on a table that fromStream returned.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The character to glyph mapping table ('cmap'), through its Unicode BMP subtable (format 4: segments
 * of character codes, each mapped by a delta or through the glyph id array).
 */
public class CmapTable {
    public char version;
    public char numTables;
    private char[] endCode;
    private char[] startCode;
    /**
     * Signed deltas, added modulo 65536 to a character code or glyph id.
     */
    private short[] idDelta;
    private char[] idRangeOffset;
    private char[] glyphIdArray;

    public static CmapTable fromStream(ImageInputStream iis) throws IOException {
        long start = iis.getStreamPosition();
        CmapTable table = new CmapTable();
        if (!StreamReader.readType(iis, table, "version", "numTables")) {
            return null;
        }
        char[] u16 = new char[1];
        int[] u32 = new int[1];
        for (int i = 0; i < table.numTables; i++) {
            if (!StreamReader.read(iis, u16)) {
                return null;
            }
            int platformID = u16[0];
            if (!StreamReader.read(iis, u16) || !StreamReader.read(iis, u32)) {
                return null;
            }
            int encodingID = u16[0];
            // Platform 0 with any encoding, and platform 3 with encoding 0 or 1, count as Unicode.
            boolean unicode = platformID == 0 || (platformID == 3 && (encodingID == 0 || encodingID == 1));
            if (unicode) {
                // The position of the next encoding record is kept so the loop can go on after a
                // subtable that is not format 4.
                long next = iis.getStreamPosition();
                // The offset is an unsigned 32-bit value from the table start, and the mask keeps
                // offsets above 2^31 positive.
                iis.seek(start + (u32[0] & 0xFFFFFFFFL));
                if (table.readFormat4(iis)) {
                    return table;
                }
                iis.seek(next);
            }
        }
        // null when no Unicode record leads to a format 4 subtable.
        return null;
    }

    private boolean readFormat4(ImageInputStream iis) throws IOException {
        char[] u16 = new char[1];
        if (!StreamReader.read(iis, u16) || u16[0] != 4) {
            return false;
        }
        char[] header = readChars(iis, 6); // length, language, segCountX2, searchRange, entrySelector, rangeShift
        if (header == null) {
            return false;
        }
        int segCount = header[2] / 2;
        endCode = readChars(iis, segCount);
        char[] reservedPad = readChars(iis, 1);
        startCode = readChars(iis, segCount);
        char[] deltas = readChars(iis, segCount);
        idRangeOffset = readChars(iis, segCount);
        // The glyph id array fills the rest of the subtable after 16 bytes of fixed fields,
        // reservedPad included, and four arrays of segCount two-byte values. A length of 64 with 4
        // segments gives (64 - 16 - 32) / 2 = 8 entries, and a length too small gives an empty
        // array.
        glyphIdArray = readChars(iis, Math.max(0, (header[0] - 16 - segCount * 8) / 2));
        if (endCode == null || reservedPad == null || startCode == null || deltas == null || idRangeOffset == null
                || glyphIdArray == null) {
            return false;
        }
        idDelta = new short[segCount];
        for (int i = 0; i < segCount; i++) {
            // The stored bits are reinterpreted as signed, so 0xFFE3 becomes -29.
            idDelta[i] = (short) deltas[i];
        }
        return true;
    }

    private static char[] readChars(ImageInputStream iis, int count) throws IOException {
        char[] result = new char[count];
        char[] value = new char[1];
        for (int i = 0; i < count; i++) {
            if (!StreamReader.read(iis, value)) {
                return null;
            }
            result[i] = value[0];
        }
        return result;
    }

    /** The glyph id of a character, 0 (the missing glyph) when the font has none for it. */
    public int mapToGlyphID(char charCode) {
        // Segments are in ascending endCode order, so the first segment whose end is at or above
        // the code is the only one that can hold it. A code below that segment's start has no
        // glyph.
        for (int i = 0; i < endCode.length; i++) {
            if (charCode > endCode[i]) {
                continue;
            }
            if (charCode < startCode[i]) {
                return 0;
            }
            if (idRangeOffset[i] == 0) {
                // A delta of -29 maps code 65 to glyph 36, and the mask keeps any sum in 0..65535.
                return (charCode + idDelta[i]) & 0xFFFF;
            }
            // idRangeOffset is a byte offset from its own slot into the glyph id array, so in
            // two-byte units it first counts the endCode.length - i slots left in idRangeOffset.
            // With 4 segments, segment 2, an offset of 8 and a code one past the start, the index
            // is 4 + 1 - 2 = 3.
            int index = idRangeOffset[i] / 2 + (charCode - startCode[i]) - (endCode.length - i);
            // An index outside the array, or a stored 0, gives the missing glyph without applying
            // the delta.
            if (index < 0 || index >= glyphIdArray.length || glyphIdArray[index] == 0) {
                return 0;
            }
            return (glyphIdArray[index] + idDelta[i]) & 0xFFFF;
        }
        return 0;
    }
}
