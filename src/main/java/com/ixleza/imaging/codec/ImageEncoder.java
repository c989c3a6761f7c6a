/*
 * Base of the encoders: a subclass writes one image to an image output stream, reporting progress
 * to a handler that may be null.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image in one file format.
 */
public abstract class ImageEncoder {
    public abstract void save(ImageOutputStream stream, AtalaImage image, ProgressEventHandler progress) throws IOException;
}
