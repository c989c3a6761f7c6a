package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public abstract class ByteSink {
    private ByteSink _next;
    private boolean _active = true;
    private static final String[] MESSAGES = {
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Messages are stored XOR-encoded and decoded once when the class loads.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Wrap this ByteSink around an existing one.  This method throws
     * IllegalArgumentException if a ByteSink is already wrapped.
     * @param next the wrapped ByteSink instance.
     */
    public void wrap(ByteSink next) {
        if (_next != null) {
            throw new IllegalArgumentException(MESSAGES[1]);
        }
        _next = next;
    }

    protected final ByteSink getNext() {
        return _next;
    }

    public long copy(ImageInputStream source) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        long total = 0;
        begin();
        try {
            while ((read = source.read(buffer)) > 0) {
                int pushed = push(buffer, 0, read);
                total += pushed;
            }
        }
        finally {
            end();
        }
        return total;
    }

    public long copy(ImageInputStream source, int length) throws IOException {
        byte[] buffer = new byte[1024];
        long total = 0;
        begin();
        while (length > 0) {
            int read = source.read(buffer, 0, Math.min(buffer.length, length));
            if (read > 0) {
                length -= read;
                int pushed = push(buffer, 0, read);
                total += pushed;
            }
            else {
                throw new IOException(MESSAGES[2]);
            }
        }
        total += end();
        return total;
    }

    /**
     * Push data into the ByteSink.
     * @param data the data to be pushed
     * @param offset the offset of the data
     * @param len the length of the data to be pushed
     * @return the number of bytes processed
     * @throws IOException an exception occurred in processing the data
     */
    public final int push(byte[] data, int offset, int len) throws IOException {
        if (!_active) {
            throw new PdfException(MESSAGES[3]);
        }
        return onPush(data, offset, len);
    }

    /**
     * Convenience function to push a complete array of bytes into the ByteSink.
     * @param bytes the bytes to be pushed
     * @return the number of bytes processed
     * @throws IOException an exception occurred in processing the data
     */
    public final int push(byte[] bytes) throws IOException {
        return push(bytes, 0, bytes.length);
    }
    protected abstract int onPush(byte[] data, int offset, int len)
            throws IOException;

    /**
     * Prepares the ByteSink to receive data.
     */
    public final void begin() {
        if (!_active) {
            throw new PdfException(MESSAGES[0]);
        }
        onBegin();
        if (_next != null) {
            _next.begin();
        }
    }
    protected abstract void onBegin();

    /**
     * Ends the current accept cycle.  May be called without having received
     * any data.
     *
     * @return the value of {@link #onEnd()} plus that of any wrapped ByteSink
     */
    public final long end() {
        long result = onEnd();
        _active = false;
        if (_next != null) {
            result += _next.end();
        }
        return result;
    }
    protected abstract long onEnd();

    /**
     * Resets the ByteSink back to its original configuration
     */
    public final void reset() {
        if (_active) {
            return;
        }
        boolean wasSuccess = onReset();
        if (wasSuccess) {
            _active = true;
        }
        if (_next != null) {
            _next.reset();
        }
    }
    protected abstract boolean onReset();
}
