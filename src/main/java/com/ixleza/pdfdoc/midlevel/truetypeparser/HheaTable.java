/*
 * Holds the horizontal header's fields. fromStream passes their names in table order to
 * StreamReader.readType and gives null when it reports failure.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The horizontal header table ('hhea').
 */
public class HheaTable {
    public char majorVersion;
    public char minorVersion;
    /**
     * Signed values in font design units.
     */
    public short ascender;
    public short descender;
    public short lineGap;
    public char advanceWidthMax;
    public short minLeftSideBearing;
    public short minRightSideBearing;
    public short xMaxExtent;
    public short caretSlopeRise;
    public short caretSlopeRun;
    public short caretOffset;
    /**
     * Four reserved 16-bit fields, sized here as the table lays them out.
     */
    public short[] reserved = new short[4];
    public short metricDataFormat;
    /**
     * The number of glyphs that have a full advance width and side bearing in the 'hmtx' table;
     * later glyphs reuse the last width.
     */
    public char numberOfHMetrics;

    public static HheaTable fromStream(ImageInputStream iis) throws IOException {
        HheaTable table = new HheaTable();
        if (!StreamReader.readType(iis, table, "majorVersion", "minorVersion", "ascender", "descender", "lineGap",
                "advanceWidthMax", "minLeftSideBearing", "minRightSideBearing", "xMaxExtent", "caretSlopeRise",
                "caretSlopeRun", "caretOffset", "reserved", "metricDataFormat", "numberOfHMetrics")) {
            return null;
        }
        return table;
    }
}
