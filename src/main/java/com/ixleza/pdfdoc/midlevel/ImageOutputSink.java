package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * The end of a chain of byte sinks: writes what is pushed into an image output stream (which its owner
 * closes).
 */
@AtalaInternal
public class ImageOutputSink extends ByteSink {
    private final ImageOutputStream out;

    public ImageOutputSink(ImageOutputStream out) {
        // Rejected here, so a missing stream fails when the sink is built rather than on the first
        // push.
        if (out == null) {
            throw new IllegalArgumentException("out");
        }
        this.out = out;
    }

    @Override
    protected int onPush(byte[] data, int offset, int len) throws IOException {
        // The whole range is written, so every pushed byte is reported as taken.
        out.write(data, offset, len);
        return len;
    }

    @Override
    protected void onBegin() {
    }

    @Override
    protected long onEnd() {
        return 0;
    }

    /**
     * This sink holds no state of its own, so there is nothing to undo on reset.
     */
    @Override
    protected boolean onReset() {
        return true;
    }
}
