package com.ixleza.imaging.codec.office;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the data of a stored (uncompressed) zip entry from the zip stream, up
 * to the position of the underlying image stream where the entry ends.
 */
final class StoredEntryStream extends InputStream {
    private final ImageInputStream stream;
    private final long end;
    private final ZipInputStream zis;

    StoredEntryStream(ImageInputStream stream, long end, ZipInputStream zis) {
        this.stream = stream;
        this.end = end;
        this.zis = zis;
    }

    @Override
    public int read() throws IOException {
        // The image stream's position decides where the entry ends, not the count of bytes
        // returned so far.
        if (stream.getStreamPosition() >= end) {
            return -1;
        }
        return zis.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // A read is capped at the bytes left before end; with end 1000 and position 990, at most
        // 10 bytes are read even if len is 512.
        long left = end - stream.getStreamPosition();
        if (left <= 0) {
            return -1;
        }
        return zis.read(b, off, (int) Math.min(len, left));
    }
}
