package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageInputStreamImpl;

/**
 * A window of another image input stream: length bytes from offset on, read as a stream of its own that
 * starts at 0. The base stream is positioned before each read, so several windows may share one base.
 */
public class OffsetImageInputStream extends ImageInputStreamImpl {
    private final ImageInputStream base;
    private final long offset;
    private final long length;

    public OffsetImageInputStream(ImageInputStream base, long offset, long length) {
        this.base = base;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public int read() throws IOException {
        checkClosed();
        // Reads restart on a byte boundary, as ImageInputStreamImpl requires of every read.
        bitOffset = 0;
        if (streamPos >= length) {
            return -1;
        }
        // Seeks on every read, since another window or the owner may have moved the base.
        base.seek(offset + streamPos);
        int b = base.read();
        // The position advances only on a byte actually read. A -1 from the base leaves it
        // unchanged.
        if (b >= 0) {
            streamPos++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        checkClosed();
        bitOffset = 0;
        // A zero-length request returns 0, even at the end of the window.
        if (len == 0) {
            return 0;
        }
        if (streamPos >= length) {
            return -1;
        }
        base.seek(offset + streamPos);
        // Capped at the bytes left in the window. For example, with offset 100, length 50 and
        // streamPos 40, at most 10 bytes are read from base position 140.
        int n = base.read(b, off, (int) Math.min(len, length - streamPos));
        if (n > 0) {
            streamPos += n;
        }
        return n;
    }

    @Override
    public long length() {
        return length;
    }
}
