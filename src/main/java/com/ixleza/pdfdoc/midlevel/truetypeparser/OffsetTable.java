package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The offset table at the start of a TrueType file: the sfnt version (1.0 for TrueType outlines) and the
 * number of tables.
 */
public class OffsetTable {
    public short majorVersion;
    public short minorVersion;
    public char tableCount;
    public char searchRange;
    public char entrySelector;
    public char rangeShift;

    /**
     * The version is read as two signed 16-bit halves, so 0x00010000 reads as major 1, minor 0.
     * Returns null on a short read.
     */
    public static OffsetTable fromStream(ImageInputStream iis) throws IOException {
        OffsetTable table = new OffsetTable();
        if (!StreamReader.readType(iis, table, "majorVersion", "minorVersion", "tableCount", "searchRange",
                "entrySelector", "rangeShift")) {
            return null;
        }
        return table;
    }

    @Override
    public String toString() {
        return "version " + majorVersion + "." + minorVersion + ", " + (int) tableCount + " tables";
    }
}
