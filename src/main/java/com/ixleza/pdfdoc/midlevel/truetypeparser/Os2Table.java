/*
 * Holds the OS/2 table's fields up to usLastCharIndex, passed by name in table order to
 * StreamReader.readType; fromStream gives null when it reports failure. Fields that follow
 * usLastCharIndex in later table versions are not read.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The OS/2 and Windows metrics table ('OS/2'), read up to the character range.
 */
public class Os2Table {
    public char version;
    public short xAvgCharWidth;
    public char usWeightClass;
    public char usWidthClass;
    /**
     * Embedding permission flags.
     */
    public char fsType;
    public short ySubscriptXSize;
    public short ySubscriptYSize;
    public short ySubscriptXOffset;
    public short ySubscriptYOffset;
    public short ySuperscriptXSize;
    public short ySuperscriptYSize;
    public short ySuperscriptXOffset;
    public short ySuperscriptYOffset;
    public short yStrikeoutSize;
    public short yStrikeoutPosition;
    public short sFamilyClass;
    /**
     * The byte arrays are allocated with their field sizes: ten PANOSE classification bytes here
     * and four vendor id bytes below.
     */
    public byte[] panose = new byte[10];
    /**
     * The four 32-bit words form one 128-bit mask of the Unicode ranges the font covers.
     */
    public int ulUnicodeRange1;
    public int ulUnicodeRange2;
    public int ulUnicodeRange3;
    public int ulUnicodeRange4;
    public byte[] achVendID = new byte[4];
    public char fsSelection;
    /**
     * The lowest and highest character codes the font maps, each capped at 0xFFFF.
     */
    public char usFirstCharIndex;
    public char usLastCharIndex;

    public static Os2Table fromStream(ImageInputStream iis) throws IOException {
        Os2Table table = new Os2Table();
        if (!StreamReader.readType(iis, table, "version", "xAvgCharWidth", "usWeightClass", "usWidthClass", "fsType",
                "ySubscriptXSize", "ySubscriptYSize", "ySubscriptXOffset", "ySubscriptYOffset", "ySuperscriptXSize",
                "ySuperscriptYSize", "ySuperscriptXOffset", "ySuperscriptYOffset", "yStrikeoutSize",
                "yStrikeoutPosition", "sFamilyClass", "panose", "ulUnicodeRange1", "ulUnicodeRange2",
                "ulUnicodeRange3", "ulUnicodeRange4", "achVendID", "fsSelection", "usFirstCharIndex",
                "usLastCharIndex")) {
            return null;
        }
        return table;
    }
}
