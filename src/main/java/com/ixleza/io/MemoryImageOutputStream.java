/*
 * Keeps written bytes in a growable array and reads them back from it. streamPos is the one cursor
 * shared by reads and writes, and count is the highest position written so far. Seeking back and
 * overwriting never lowers length(), and reads stop at count.
 */
package com.ixleza.io;

import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageOutputStreamImpl;

/**
 * A seekable image output stream held in memory; what is written can be read back or taken as an array.
 */
public class MemoryImageOutputStream extends ImageOutputStreamImpl {

    /**
     * Starts at 256 bytes and grows at least twofold: writing the 257th byte calls ensure(257),
     * which gives max(257, 512) = 512.
     */
    private byte[] data = new byte[256];
    private int count;

    private void ensure(long size) {
        if (size > data.length) {
            data = Arrays.copyOf(data, (int) Math.max(size, data.length * 2L));
        }
    }

    @Override
    public void write(int b) throws IOException {
        // Completes any partly written byte left by bit writes first, so that this byte lands on a
        // byte boundary.
        flushBits();
        ensure(streamPos + 1);
        data[(int) streamPos++] = (byte) b;
        count = (int) Math.max(count, streamPos);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        flushBits();
        ensure(streamPos + len);
        System.arraycopy(b, off, data, (int) streamPos, len);
        streamPos += len;
        count = (int) Math.max(count, streamPos);
    }

    @Override
    public int read() {
        // A byte read puts the bit position back to the start of a byte.
        bitOffset = 0;
        return streamPos < count ? data[(int) streamPos++] & 0xff : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        bitOffset = 0;
        if (len == 0) {
            return 0;
        }
        if (streamPos >= count) {
            return -1;
        }
        // Gives at most the bytes between the cursor and count: with 10 bytes held, cursor at 8
        // and len 5, n is 2.
        int n = (int) Math.min(len, count - streamPos);
        System.arraycopy(data, (int) streamPos, b, off, n);
        streamPos += n;
        return n;
    }

    @Override
    public long length() {
        return count;
    }

    /** The bytes written so far. */
    public byte[] toArray() {
        // A copy trimmed to count, so spare capacity is left out and later writes do not change
        // the returned array.
        return Arrays.copyOf(data, count);
    }
}
