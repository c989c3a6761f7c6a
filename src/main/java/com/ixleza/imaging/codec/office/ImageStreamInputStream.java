package com.ixleza.imaging.codec.office;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads an {@link ImageInputStream} as an {@link InputStream}, from its current
 * position. Closing this stream leaves the image stream open.
 */
final class ImageStreamInputStream extends InputStream {
    /**
     * There is no close override, so closing this stream leaves the image stream open for the
     * later seek(0).
     */
    private final ImageInputStream in;

    ImageStreamInputStream(ImageInputStream in) {
        this.in = in;
    }

    @Override
    public int read() throws IOException {
        return in.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Reads advance the image stream's position, and StoredEntryStream relies on that position
        // to find where an entry ends.
        return in.read(b, off, len);
    }
}
