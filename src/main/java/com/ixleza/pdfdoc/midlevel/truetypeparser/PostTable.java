/*
 * Holds the fixed header of the 'post' table, read field by field through StreamReader.readType.
 * Any glyph names that follow it are not read.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The PostScript table ('post'), its header.
 */
public class PostTable {
    /**
     * version and italicAngle are 16.16 fixed-point values, and isFixedPitch is nonzero for a
     * monospaced font.
     */
    public int version;
    public int italicAngle;
    public short underlinePosition;
    public short underlineThickness;
    public int isFixedPitch;
    public int minMemType42;
    public int maxMemType42;
    public int minMemType1;
    public int maxMemType1;

    public static PostTable fromStream(ImageInputStream iis) throws IOException {
        PostTable table = new PostTable();
        if (!StreamReader.readType(iis, table, "version", "italicAngle", "underlinePosition", "underlineThickness",
                "isFixedPitch", "minMemType42", "maxMemType42", "minMemType1", "maxMemType1")) {
            return null;
        }
        return table;
    }
}
