package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A byte sink that encodes what is pushed with a filter's encoder and pushes the result to the sink it wraps:
 * Flate (FlateDecode) here; a subclass gives another encoder.
 */
@AtalaInternal
public class PlainEncoder extends ByteSink {
    private OutputStream encoder;

    /**
     * @return an encoder that writes its output to {@code target}
     */
    protected OutputStream makeEncoder(OutputStream target) throws IOException {
        return new CodecFactoryImpl().getEncoder(FilterName.FLATE_DECODE, null, target);
    }

    @Override
    protected void onBegin() {
        try {
            // What the encoder writes goes straight on to the next sink.
            encoder = makeEncoder(new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    // Single bytes go through the array write, so all output reaches push.
                    write(new byte[] { (byte) b }, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    getNext().push(b, off, len);
                }
            });
        } catch (IOException e) {
            com.ixleza.pdfdoc.PdfErrors.exception(e);
        }
    }

    @Override
    protected int onPush(byte[] data, int offset, int len) throws IOException {
        // All input is taken at once; the encoder buffers what it cannot write yet.
        encoder.write(data, offset, len);
        return len;
    }

    /**
     * Finishes the encoding (the encoder pushes what it still holds).
     */
    @Override
    protected long onEnd() {
        // Cleared before closing, so the encoder is not used again even when closing fails.
        OutputStream finishing = encoder;
        encoder = null;
        try {
            // Closing pushes the rest of the encoded data, such as the end of the Flate data.
            finishing.close();
        } catch (IOException e) {
            com.ixleza.pdfdoc.PdfErrors.exception(e);
        }
        return 0;
    }

    @Override
    protected boolean onReset() {
        // A new encoder is made by the next onBegin.
        encoder = null;
        return true;
    }
}
