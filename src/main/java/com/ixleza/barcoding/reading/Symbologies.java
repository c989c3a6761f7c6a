package com.ixleza.barcoding.reading;

/**
 * The barcode symbologies a reader looks for.
 */
public enum Symbologies {
}
