/*
 * Reads the six 16-bit fields of one naming table record. fromStream gives null on failure, and
 * value stays null until another part sets it.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * One name record of the naming table; value is the decoded string, set by the parser.
 */
public class NameRecord {
    public char platformID;
    public char encodingID;
    public char languageID;
    public char nameID;
    public char stringLength;
    /**
     * Byte offset of the string from the start of the naming table's string storage.
     */
    public char stringOffset;
    public String value;

    public static NameRecord fromStream(ImageInputStream iis) throws IOException {
        NameRecord record = new NameRecord();
        if (!StreamReader.readType(iis, record, "platformID", "encodingID", "languageID", "nameID",
                "stringLength", "stringOffset")) {
            return null;
        }
        return record;
    }

    @Override
    public String toString() {
        // A record with ids 3, 1, 1033 and 4 prints as 3/1/1033/4: followed by its value.
        return (int) platformID + "/" + (int) encodingID + "/" + (int) languageID + "/" + (int) nameID + ": " + value;
    }
}
