package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The maximum profile table ('maxp'): its version and the number of glyphs (the fields both versions share).
 */
public class MaximumProfile {
    public int version;
    public char numGlyphs;

    /**
     * Reads version as 32 bits, then numGlyphs as 16 bits. Returns null when the stream ends
     * early.
     */
    public static MaximumProfile fromStream(ImageInputStream iis) throws IOException {
        MaximumProfile table = new MaximumProfile();
        if (!StreamReader.readType(iis, table, "version", "numGlyphs")) {
            return null;
        }
        return table;
    }
}
