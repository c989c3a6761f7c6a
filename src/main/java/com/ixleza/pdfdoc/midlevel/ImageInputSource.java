package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * An implementation of ChainedByteSource for use with ImageInputStreams.
 */
@AtalaInternal
public class ImageInputSource extends ChainedByteSource {
    ImageInputStream source;
    long startPosition;
    private static final String[] MESSAGES = {
            decode(""), decode(""), decode("")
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
                    key = 9;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Construct an ImageInputSource using a given ImageInputStream as data
     * source.  It is assumed that the initial position should be the current
     * position of the source (i.e., startPosition = source.getStreamPosition()).
     *
     * @param source the ImageInputStream data source
     */
    public ImageInputSource(ImageInputStream source) {
        if (source == null) {
            throw new IllegalArgumentException(MESSAGES[1]);
        }
        this.source = source;
        try {
            startPosition = source.getStreamPosition();
        }
        catch (IOException ioe) {
            throw new PdfException(MESSAGES[0]+
                    ioe.getMessage());
        }
    }

    @Override
    protected void onBegin() { }
    @Override
    protected void onEnd() { }

    /**
     * Attempt to seek the source to the start position that was implied
     * from construction
     * @see #ImageInputSource(ImageInputStream)
     * @return true if the seek succeeded
     */
    @Override
    protected boolean onReset() {
        try {
            source.seek(startPosition);
            return true;
        }
        catch (IOException ioe) {
            return false;
        }
    }

    /**
     * Pulls the next byte from the source stream.
     * @return the next byte from the source or -1 if there are no more
     * @throws IOException if the read from the source throws an
     * IOException.
     */
    @Override
    protected int onPull() throws IOException {
        return source.read();
    }

    @Override
    protected void onWrap() {
        throw new PdfException(MESSAGES[2]);
    }
}
