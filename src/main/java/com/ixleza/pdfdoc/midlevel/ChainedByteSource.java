package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * A base class for the text and binary data sources used in the mid-level API
 */
@AtalaInternal
public abstract class ChainedByteSource {
    private ChainedByteSource _prev;
    private boolean _active = true;
    private static final String[] MESSAGES = {
            decode(""), decode(""), decode(""), decode(""),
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
                    key = 85;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ChainedByteSource() { }
    /**
     * Wrap this chained byte source around an existing one. Throws
     * IllegalArgumentException if a source is already wrapped.
     *
     * @param prev the wrapped ChainedByteSource.
     */
    public final void wrap(ChainedByteSource prev) {
        if (_prev != null) {
            throw new IllegalArgumentException(MESSAGES[4]);
        }
        _prev = prev;
        onWrap();
    }
    protected abstract void onWrap();

    protected final ChainedByteSource getPrev() {
        return _prev;
    }

    /**
     * Prepares the chained byte source for pulling.  This calls
     * {@link #onBegin()} and recursively calls this method on the wrapped
     * source.
     */
    public final void begin() {
        if (!_active) {
            throw new PdfException(MESSAGES[1]);
        }
        onBegin();
        if (_prev != null) {
            _prev.begin();
        }
    }
    protected abstract void onBegin();

    /**
     * Ends the current pulling transaction by calling {@link #onEnd()} and
     * setting the _active flag to false. Also calls end on any wrapped source.
     */
    public final void end() {
        if (!_active) {
            throw new PdfException(MESSAGES[2]);
        }
        onEnd();
        _active = false;
        if (_prev != null) {
            _prev.end();
        }

    }
    protected abstract void onEnd();

    /**
     * Resets the ChainedByteSource via {@link #onReset()}, also resetting any
     * wrapped source. The ChainedByteSource will return to an active state.
     */
    public final void reset() {
        boolean success = onReset();
        if (!success) {
            throw new PdfException(MESSAGES[5]);
        }
        if (_prev != null) {
            _prev.reset();
        }
        _active = true;
    }
    protected abstract boolean onReset();

    /**
     * Retrieve the next byte from the source.  Get returns the value
     * as 0-255 or -1 for the end of the stream
     * @return the next value from the source
     */
    public final int pull() throws IOException {
        if (!_active) {
            throw new PdfException(MESSAGES[6]);
        }
        return onPull();
    }

    public final int pull(byte[] dest, int offset, int count) throws IOException {
        if (!_active) {
            throw new PdfException(MESSAGES[3]);
        }
        int i=0;
        for (; i<count; i++) {
            int val = onPull();
            if (val < 0) {
                break;
            }
            dest[offset+i] = (byte)val;
        }
        return i;
    }

    protected abstract int onPull() throws IOException;

    public InputStream toInputStream() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            begin();
            int val;
            while ((val = pull()) >= 0) {
                bos.write((byte)val);
            }
            end();
            byte[] data = bos.toByteArray();
            return new ByteArrayInputStream(data);
        }
        catch (IOException ioe) {
            throw new PdfException(MESSAGES[0]);
        }
    }

    public ImageInputStream toImageInputStream() {
        MemoryImageOutputStream mos = new MemoryImageOutputStream();
        try {
            begin();
            int val;
            while ((val = pull()) >= 0) {
                mos.write((byte)val);
            }
            end();
            mos.seek(0);
            return mos;
        }
        catch (IOException ioe) {
            throw new PdfException(MESSAGES[7]);
        }
    }

    public void copyTo(ImageOutputStream out) throws IOException {
        begin();
        int val;
        while ((val = pull()) >= 0) {
            out.write((byte)val);
        }
        end();
        out.seek(0);
    }


    public void copyTo(ByteSink sink, int max) throws IOException {
        begin();
        sink.begin();
        byte[] buffer = new byte[max];
        int read = pull(buffer, 0, max);
        while (read > 0) {
            sink.push(buffer, 0, read);
            read = pull(buffer, 0, max);
        }
        sink.end();
        end();
    }
}
