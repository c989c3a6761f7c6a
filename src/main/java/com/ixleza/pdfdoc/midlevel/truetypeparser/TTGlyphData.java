/*
 * Reads one glyph record from a TrueType glyf table. getGlyphDataStream uses the glyph location
 * table to cut out the byte window of a single glyph. fromStream then reads the contour count,
 * picks a simple or composite subclass by its sign, reads the shared header fields and lets the
 * subclass's finish read the rest.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.pdfdoc.midlevel.OffsetImageInputStream;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public abstract class TTGlyphData {
    private static final String[] strings;

    public short numberOfContours;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public int glyphId;

    public TTGlyphData() {
    }

    /**
     * The location table holds one more entry than there are glyphs, since each glyph ends where
     * the next begins; with size 5, ids 0 to 3 are valid.
     */
    public static ImageInputStream getGlyphDataStream(ImageInputStream iis, TableDirectory glyfTable,
            TTGlyphLocations glyphLocations, int glyphId) {
        if (glyphId < 0 || glyphId >= glyphLocations.size() - 1)
            return null;
        int glyphOffset = glyphLocations.get(glyphId);
        int nextGlyphOffset = glyphLocations.get(glyphId + 1);
        // Equal offsets mean the glyph has no outline data, so null is returned, the same as for
        // an out-of-range id.
        if (glyphOffset >= nextGlyphOffset)
            return null;
        // With the table at 2000 and offsets 100 and 140, the window starts at 2100 and is 40
        // bytes long.
        return new OffsetImageInputStream(iis, glyfTable.offset + glyphOffset, nextGlyphOffset - glyphOffset);
    }

    protected abstract boolean finish(ImageInputStream iis) throws IOException;

    /**
     * Returns null when the contour count cannot be read or when the subclass's finish reports
     * failure.
     */
    public static TTGlyphData fromStream(int glyphId, ImageInputStream iis) throws IOException {
        // Allocate temporary return holder.
        short[] contourCount = new short[1];
        if (!StreamReader.read(iis, contourCount))
            return null;
        TTGlyphData glyph;
        // A count of zero or more marks a simple glyph; a negative count marks a composite glyph.
        if (contourCount[0] >= 0)
            glyph = new TTGlyphDataSimple();
        else
            glyph = new TTCompositeGlyphData();
        glyph.numberOfContours = contourCount[0];
        glyph.glyphId = glyphId;
        // Fills the remaining header fields named by the token table, read in the order of indexes
        // 0, 2, 3, 1.
        StreamReader.readType(iis, glyph, strings[0], strings[2], strings[3], strings[1]);
        if (!glyph.finish(iis))
            return null;
        return glyph;
    }

    static {
        String[] encoded = new String[] {
                "",
                "",
                "",
                ""
        };
        // Each character is XOR-ed with a repeating five-value key.
        int[] key = new int[] { 0x19,0x32,0x3c,0x54,0x2a };
        String[] _StaticTokens = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] arr = encoded[i].toCharArray();
            for (int j = 0; j < arr.length; j++)
                arr[j] = (char) (arr[j] ^ key[j % 5]);
            _StaticTokens[i] = new String(arr).intern();
        }
        strings = _StaticTokens;
    }
}
