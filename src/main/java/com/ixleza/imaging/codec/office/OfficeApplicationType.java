package com.ixleza.imaging.codec.office;

/**
 * The Office application whose document a decoder read.
 */
public enum OfficeApplicationType {
    /**
     * OfficeImageInfo carries this value to tell the pages of one application from another.
     */
    WORD,
    EXCEL
}
