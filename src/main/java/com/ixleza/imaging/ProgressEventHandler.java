package com.ixleza.imaging;

/**
 * Receives the progress of a long image operation (decoding, encoding). Callers pass it along or pass null.
 */
public interface ProgressEventHandler {
}
