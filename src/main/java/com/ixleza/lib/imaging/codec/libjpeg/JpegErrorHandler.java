package com.ixleza.lib.imaging.codec.libjpeg;

/**
 * Receives the messages of a libjpeg error manager.
 */
public interface JpegErrorHandler {
    /**
     * Called for a fatal error just before it is thrown, for the first warning, and for level-0
     * trace messages.
     */
    void outputMessage(String message);
}
