/*
 * Reads an ImageInputStream from a byte array, indexed by the base class's streamPos; the base
 * class's seek moves streamPos, and its typed reads call these methods.
 */
package com.ixleza.io;

import javax.imageio.stream.ImageInputStreamImpl;

/**
 * An image input stream over a byte array.
 */
public class ByteArrayImageInputStream extends ImageInputStreamImpl {

    private final byte[] data;

    public ByteArrayImageInputStream(byte[] data) {
        this.data = data;
    }

    @Override
    public int read() {
        bitOffset = 0;
        // The & 0xff keeps a byte of 0xFF at 255, apart from the -1 of the end.
        return streamPos < data.length ? data[(int) streamPos++] & 0xff : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        bitOffset = 0;
        if (len == 0) {
            return 0;
        }
        if (streamPos >= data.length) {
            return -1;
        }
        // Copies only what remains: at position 8 of 10 bytes, a request for 5 returns 2.
        int n = (int) Math.min(len, data.length - streamPos);
        System.arraycopy(data, (int) streamPos, b, off, n);
        streamPos += n;
        return n;
    }

    @Override
    public long length() {
        return data.length;
    }
}
