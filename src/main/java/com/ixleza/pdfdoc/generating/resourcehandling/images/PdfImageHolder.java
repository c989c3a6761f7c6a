package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.midlevel.PdfImageDictionary;

/**
 * The image XObject written for an image resource, made once and shared by the pages that use the image.
 */
public class PdfImageHolder {
    private final PdfImageDictionary imageDictionary;

    public PdfImageHolder(PdfImageDictionary imageDictionary) {
        // A holder always has a dictionary, so a non-null holder is enough to reuse.
        if (imageDictionary == null) {
            throw new IllegalArgumentException("imageDictionary");
        }
        this.imageDictionary = imageDictionary;
    }

    public final PdfImageDictionary getImageDictionary() {
        return imageDictionary;
    }
}
