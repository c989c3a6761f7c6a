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

    public static ImageInputStream getGlyphDataStream(ImageInputStream iis, TableDirectory glyfTable,
            TTGlyphLocations glyphLocations, int glyphId) {
        if (glyphId < 0 || glyphId >= glyphLocations.size() - 1)
            return null;
        int glyphOffset = glyphLocations.get(glyphId);
        int glyphLength = glyphLocations.get(glyphId + 1);
        if (glyphOffset >= glyphLength)
            return null;
        return new OffsetImageInputStream(iis, glyfTable.offset + glyphOffset, glyphLength - glyphOffset);
    }

    protected abstract boolean finish(ImageInputStream iis) throws IOException;

    public static TTGlyphData fromStream(int glyphId, ImageInputStream iis) throws IOException {
        // Allocate temporary return holder.
        short[] tmp = new short[1];
        if (!StreamReader.read(iis, tmp))
            return null;
        TTGlyphData tTGlyphData;
        if (tmp[0] >= 0)
            tTGlyphData = new TTGlyphDataSimple();
        else
            tTGlyphData = new TTCompositeGlyphData();
        tTGlyphData.numberOfContours = tmp[0];
        tTGlyphData.glyphId = glyphId;
        StreamReader.readType(iis, tTGlyphData, strings[0], strings[2], strings[3], strings[1]);
        if (!tTGlyphData.finish(iis))
            return null;
        return tTGlyphData;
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
