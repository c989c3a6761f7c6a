package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A tag of an ICC profile that {@link IccTagTable#get} reads from the tag's data.
 */
abstract class IccTag {
    /**
     * Reads the tag's data at the stream's position.
     * @param size The size of the tag's data as the tag table gives it.
     * @return False if the data is short or of another type.
     */
    abstract boolean read(ImageInputStream stream, int size) throws IOException;
}
