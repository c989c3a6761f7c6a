package com.ixleza.barcoding.reading;

/**
 * The trade between reading speed and accuracy.
 */
public enum ReadingQuality {
    /**
     * The only value; every new ReadOpts starts with it.
     */
    MOST_ACCURATE
}
