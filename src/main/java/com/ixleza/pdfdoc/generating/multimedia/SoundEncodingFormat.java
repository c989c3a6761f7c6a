package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.products.AtalaInternal;

/**
 * The encoding of a sound's samples, written as the E entry of a sound object.
 */
public enum SoundEncodingFormat {
    /** Unsigned values from 0 to 2^bits - 1. */
    RAW("Raw"),
    /** Two's-complement values. */
    SIGNED("Signed"),
    /** mu-law encoded samples. */
    MULAW("muLaw"),
    /** A-law encoded samples. */
    ALAW("ALaw");

    private final String mlName;

    SoundEncodingFormat(String mlName) {
        this.mlName = mlName;
    }

    /** @return the PDF name of the encoding */
    @AtalaInternal
    public String toMLSoundEncodingFormat() {
        return mlName;
    }

    /**
     * @param mlName the PDF name of an encoding; null stands for the default, Raw
     */
    @AtalaInternal
    public static SoundEncodingFormat fromMLSoundEncodingFormat(String mlName) {
        // A missing E entry means Raw, so null maps to RAW instead of failing.
        if (mlName == null) {
            return RAW;
        }
        for (SoundEncodingFormat format : values()) {
            if (format.mlName.equals(mlName)) {
                return format;
            }
        }
        // Matching is exact and case-sensitive, so "mulaw" or "Alaw" is rejected; only the four
        // names above are accepted.
        throw new IllegalArgumentException("Unknown sound encoding: " + mlName);
    }
}
