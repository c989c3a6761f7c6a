package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * What a font's maker allows a document to do with the embedded font (the TrueType OS/2 fsType).
 */
public enum PdfFontEmbeddingPermission {
    /** May be embedded and installed. */
    INSTALLABLE,
    /** Must not be embedded. */
    RESTRICTED,
    /** May be embedded to view and print the document. */
    PREVIEW_AND_PRINT,
    /** May be embedded to view, print and edit the document. */
    EDITABLE;

    /**
     * Bits are tested from most to least permissive, so 0x8 wins over 0x4 and 0x2. For example,
     * fsType 0x000A gives EDITABLE, and 0 gives INSTALLABLE.
     */
    static PdfFontEmbeddingPermission fromFsType(int fsType) {
        if ((fsType & 0x8) != 0) {
            return EDITABLE;
        }
        if ((fsType & 0x4) != 0) {
            return PREVIEW_AND_PRINT;
        }
        if ((fsType & 0x2) != 0) {
            return RESTRICTED;
        }
        return INSTALLABLE;
    }
}
