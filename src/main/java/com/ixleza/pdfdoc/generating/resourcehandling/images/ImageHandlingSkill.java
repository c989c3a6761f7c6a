package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * What an image is compressed for, when a compressor is asked which codecs it offers.
 */
public enum ImageHandlingSkill {
    /**
     * PdfImageManager tries the uses in this declaration order, so Storage is asked first.
     */
    Storage,
    Transport,
    Presentation
}
