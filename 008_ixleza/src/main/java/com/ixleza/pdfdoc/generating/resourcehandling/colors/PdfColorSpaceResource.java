package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import java.util.Arrays;

/**
 * A colour space held as a document resource: an ICC profile.
 */
public class PdfColorSpaceResource {
    private final byte[] profile;

    public PdfColorSpaceResource(byte[] profile) {
        this.profile = profile.clone();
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
