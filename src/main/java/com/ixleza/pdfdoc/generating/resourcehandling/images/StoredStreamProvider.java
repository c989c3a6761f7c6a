package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Makes the streams that hold compressed image data until the document is written.
 */
public interface StoredStreamProvider {
    /**
     * Implementations choose where the data waits, for example a temporary file as in
     * TempFileStream.
     */
    StoredStream makeStream();
}
