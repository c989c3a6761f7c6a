/*
 * Holds the font header table's fields. fromStream passes their names in table order to
 * StreamReader.readType and gives null when it reports failure.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The font header table ('head').
 */
public class HeadTable {
    /**
     * char fields hold unsigned 16-bit values and short fields hold signed ones; fontRevision is a
     * 16.16 fixed-point number.
     */
    public char majorVersion;
    public char minorVersion;
    public int fontRevision;
    public int checkSumAdjustment;
    public int magicNumber;
    public char flags;
    public char unitsPerEm;
    public long created;
    public long modified;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public char macStyle;
    public char lowestRecPPEM;
    public short fontDirectionHint;
    /**
     * In the TrueType format, 0 means 'loca' uses short offsets and 1 means it uses long ones.
     */
    public short indexToLocFormat;
    public short glyphDataFormat;

    public static HeadTable fromStream(ImageInputStream iis) throws IOException {
        HeadTable table = new HeadTable();
        if (!StreamReader.readType(iis, table, "majorVersion", "minorVersion", "fontRevision", "checkSumAdjustment",
                "magicNumber", "flags", "unitsPerEm", "created", "modified", "xMin", "yMin", "xMax", "yMax",
                "macStyle", "lowestRecPPEM", "fontDirectionHint", "indexToLocFormat", "glyphDataFormat")) {
            return null;
        }
        return table;
    }
}
