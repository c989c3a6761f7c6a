package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import java.util.Arrays;

/**
 * A colour space held as a document resource: an ICC profile.
 */
public class PdfColorSpaceResource {
    private final byte[] profile;
    private PdfColorSpaceHolder colorSpaceHolder;

    public PdfColorSpaceResource(byte[] profile) {
        // The copy keeps later changes to the caller's array from altering equals and hashCode
        // while the resource keys a map. A null profile throws NullPointerException.
        this.profile = profile.clone();
    }

    /**
     * @return the colour space written for the resource, made on first use
     */
    public final PdfColorSpaceHolder getColorSpaceHolder() {
        // The profile is parsed only when the colour space is first asked for. The first call is
        // not guarded against concurrent callers.
        if (colorSpaceHolder == null) {
            colorSpaceHolder = new PdfColorSpaceHolder(profile);
        }
        return colorSpaceHolder;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PdfColorSpaceResource && Arrays.equals(((PdfColorSpaceResource) obj).profile, profile);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(profile);
    }
}
