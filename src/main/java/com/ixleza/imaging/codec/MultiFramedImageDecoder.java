package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A decoder for image formats that hold several frames (pages).
 */
public abstract class MultiFramedImageDecoder {
    /** The resolution, in dots per inch, at which frames are decoded. */
    public abstract int getResolution();

    public abstract void setResolution(int dpi);

    public abstract int getFrameCount(ImageInputStream in) throws IOException;

    /**
     * Implementations may read from the stream; the OfficeDetector checks seek back to 0
     * afterwards.
     */
    public abstract boolean isValidFormat(ImageInputStream in) throws IOException;

    public abstract ImageInfo getImageInfo(ImageInputStream in) throws IOException;

    /**
     * The frame overloads pick one page, and the others leave that choice to the implementation.
     */
    public abstract ImageInfo getImageInfo(ImageInputStream in, int frame) throws IOException;

    public abstract AtalaImage read(ImageInputStream in, ProgressEventHandler progress) throws IOException;

    public abstract AtalaImage read(ImageInputStream in, int frame, ProgressEventHandler progress) throws IOException;
}
