package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The index to location table ('loca'): numGlyphs + 1 offsets of the glyphs' data from the start of the
 * 'glyf' table. The short format stores each offset halved in 16 bits, the long one in 32 bits.
 */
public class TTGlyphLocations {
    private final int[] offsets;

    private TTGlyphLocations(int[] offsets) {
        this.offsets = offsets;
    }

    /**
     * Seeks to the table, then reads numGlyphs + 1 offsets; the extra one marks the end of the
     * last glyph. Returns null on short data.
     */
    public static TTGlyphLocations fromStream(ImageInputStream data, TableDirectory locaTD, int numGlyphs,
            boolean shortFormat) throws IOException {
        data.seek(locaTD.offset);
        int[] offsets = new int[numGlyphs + 1];
        char[] shortValue = new char[1];
        int[] longValue = new int[1];
        for (int i = 0; i < offsets.length; i++) {
            if (shortFormat) {
                if (!StreamReader.read(data, shortValue)) {
                    return null;
                }
                // Unsigned and doubled: 0x0100 gives 512, and the largest value is 131070.
                offsets[i] = shortValue[0] * 2;
            } else {
                if (!StreamReader.read(data, longValue)) {
                    return null;
                }
                offsets[i] = longValue[0];
            }
        }
        return new TTGlyphLocations(offsets);
    }

    public int size() {
        return offsets.length;
    }

    /**
     * The index must be from 0 to size() - 1.
     */
    public int get(int index) {
        return offsets[index];
    }
}
