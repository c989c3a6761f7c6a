package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The header of the naming table: format, number of name records and the offset of the string storage
 * from the table start.
 */
public class NameTableHeader {
    public char format;
    public char nrCount;
    public char storageOffset;

    /**
     * Reads three 16-bit fields and returns null on a short read.
     */
    public static NameTableHeader fromStream(ImageInputStream iis) throws IOException {
        NameTableHeader header = new NameTableHeader();
        if (!StreamReader.readType(iis, header, "format", "nrCount", "storageOffset")) {
            return null;
        }
        return header;
    }

    @Override
    public String toString() {
        // The casts make the char fields print as numbers.
        return "format " + (int) format + ", " + (int) nrCount + " records, storage at " + (int) storageOffset;
    }
}
