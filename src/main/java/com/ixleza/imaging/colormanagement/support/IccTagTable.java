package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * The tag table that follows an ICC profile's header: a count, then a signature, offset and size per tag.
 */
public class IccTagTable {
    /**
     * One entry of the table as it lies in the stream.
     */
    static final class Entry {
        /**
         * These fields are public because readType finds them with getField, which sees public
         * fields only. They are read as big-endian ints in the order signature, offset, size.
         */
        public int signature;
        public int offset;
        public int size;
    }

    private final List<Entry> entries;

    private IccTagTable(List<Entry> entries) {
        this.entries = entries;
    }

    /**
     * Reads the tag table at the stream's position (just after the header).
     * @return The table, or null if the stream ends before it does.
     */
    public static IccTagTable fromStream(ImageInputStream iis) throws IOException {
        // The count is read as a signed int, so a count of 0x80000000 or more is negative and
        // yields an empty table.
        int[] count = new int[1];
        if (!StreamFieldReader.read(iis, count)) {
            return null;
        }
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < count[0]; i++) {
            Entry entry = new Entry();
            // If the stream ends partway through, the whole table is discarded and null is
            // returned.
            if (!StreamFieldReader.readType(iis, entry, "signature", "offset", "size")) {
                return null;
            }
            entries.add(entry);
        }
        return new IccTagTable(entries);
    }

    /**
     * Reads the tag of the given signature from the profile's stream.
     * @return The tag, or null if the table has no such tag or its data cannot be read as the given type.
     */
    public <T> T get(String signature, ImageInputStream stream, Class<T> type) throws IOException {
        // Only the first entry with a matching signature is used.
        for (Entry entry : entries) {
            if (!ICCProfileParser.stringFromTag(entry.signature).equals(signature)) {
                continue;
            }
            IccTag tag;
            try {
                // type must extend IccTag and have a no-argument constructor. If the constructor
                // cannot be used, an IllegalArgumentException naming the type is thrown.
                tag = (IccTag) type.getDeclaredConstructor().newInstance();
            } catch (InstantiationException | IllegalAccessException | NoSuchMethodException
                    | InvocationTargetException ex) {
                throw new IllegalArgumentException(type.getName(), ex);
            }
            // The offset is unsigned, so 0x80000000 seeks to 2147483648 rather than a negative
            // position. The stream is left wherever the tag's read ends.
            stream.seek(entry.offset & 0xFFFFFFFFL);
            return tag.read(stream, entry.size) ? type.cast(tag) : null;
        }
        return null;
    }
}
