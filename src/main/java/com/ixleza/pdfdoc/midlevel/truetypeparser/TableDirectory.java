package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;

/**
 * One table record of a TrueType file: the table's four-letter tag, checksum, offset from the file start
 * and length.
 */
public class TableDirectory {
    public byte[] tag = new byte[4];
    public String tagString;
    public int checkSum;
    public int offset;
    public int length;

    /**
     * Reads 16 bytes from the current position: the tag and three 32-bit fields. Returns null when
     * the stream is short.
     */
    public static TableDirectory fromStream(ImageInputStream iis) throws IOException {
        TableDirectory td = new TableDirectory();
        if (!StreamReader.readType(iis, td, "tag", "checkSum", "offset", "length")) {
            return null;
        }
        // ISO-8859-1 turns each byte into one char, so the tag string always has four chars to
        // match four-letter lookups.
        td.tagString = new String(td.tag, StandardCharsets.ISO_8859_1);
        return td;
    }

    /** Whether this is the record of the naming table. */
    public boolean isNameEntry() {
        return "name".equals(tagString);
    }

    @Override
    public String toString() {
        return tagString + " at " + offset + ", " + length + " bytes";
    }
}
