package com.ixleza.barcoding.reading;

/**
 * Directions in which a barcode reader scans for bars.
 */
public enum Directions {
    /**
     * The only direction; every new ReadOpts starts with it.
     */
    EAST
}
