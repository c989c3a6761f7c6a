package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;

/**
 * The profile description tag ('desc', of textDescriptionType): an ASCII description and an optional Unicode one.
 */
public class ICCDescriptionTag extends IccTag {
    /** The Unicode description, or null if the tag has none. */
    public String primaryDescription;
    /** The ASCII description, or null if the tag has none. */
    public String fallbackDescription;

    @Override
    boolean read(ImageInputStream stream, int size) throws IOException {
        // A one-element holder that each StreamFieldReader.read call fills.
        int[] value = new int[1];
        // type signature, then four reserved bytes
        if (!StreamFieldReader.read(stream, value) || !ICCProfileParser.stringFromTag(value[0]).equals("desc")) {
            return false;
        }
        if (!StreamFieldReader.read(stream, value) || !StreamFieldReader.read(stream, value)) {
            return false;
        }
        int asciiCount = value[0];
        // The ASCII count must fit after the 12 bytes of signature, reserved bytes and count. A
        // negative or larger count rejects the whole tag.
        if (asciiCount < 0 || asciiCount > size - 12) {
            return false;
        }
        if (asciiCount > 0) {
            byte[] ascii = new byte[asciiCount];
            if (stream.read(ascii, 0, asciiCount) != asciiCount) {
                return false;
            }
            fallbackDescription = untilNul(new String(ascii, StandardCharsets.ISO_8859_1));
        }
        // Unicode language code, then the count of Unicode characters
        if (!StreamFieldReader.read(stream, value) || !StreamFieldReader.read(stream, value)) {
            return true;
        }
        int unicodeCount = value[0];
        // The 20 bytes are the 12 before the ASCII text plus the language code and count, and each
        // character takes two bytes. For example, size 100 with asciiCount 40 allows at most 20
        // characters.
        if (unicodeCount <= 0 || unicodeCount > (size - 20 - asciiCount) / 2) {
            return true;
        }
        byte[] unicode = new byte[unicodeCount * 2];
        if (stream.read(unicode, 0, unicode.length) == unicode.length) {
            primaryDescription = untilNul(new String(unicode, StandardCharsets.UTF_16BE));
        }
        return true;
    }

    /**
     * Text ends at the first NUL; anything after it is dropped.
     */
    private static String untilNul(String s) {
        int end = s.indexOf('\0');
        return end < 0 ? s : s.substring(0, end);
    }
}
