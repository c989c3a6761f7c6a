package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;

/**
 * A sequence of images that are acquired one at a time and released when used.
 */
public abstract class ImageSource {
    public abstract boolean hasMoreImages();

    /**
     * Each image returned should later be passed to release.
     */
    public abstract AtalaImage acquireNext();

    public abstract void release(AtalaImage image);

    /** Whether {@link #getTotalImages()} is known before all images are acquired. */
    public abstract boolean getTotalImagesKnown();

    public abstract int getTotalImages();
}
