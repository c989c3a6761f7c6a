package com.ixleza.pdfdoc.generating.resourcehandling.images;

import java.util.List;

/**
 * Turns an image of some kind into compressed image data for a document. The document's image manager holds
 * the compressors it asks, in order.
 */
public interface PdfImageCompressor {
    /**
     * @return the codecs the image can be compressed with for the use, best first; null when this compressor
     *         does not take the image for that use
     */
    List<PdfImageCodec> canCompress(Object uncompressed, ImageHandlingSkill intendedUse);

    /**
     * @param colorSpaceName the document's colour space resource the image's samples are in, or null
     */
    PdfImageInformation getImageInformation(Object uncompressed, String colorSpaceName);

    /**
     * Compresses the image into streams of the provider.
     */
    PdfCompressedImageStreamProvider compress(Object uncompressed, StoredStreamProvider streamProvider,
            PdfImageCompression compression);
}
