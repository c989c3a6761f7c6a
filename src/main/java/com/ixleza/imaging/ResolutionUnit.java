package com.ixleza.imaging;

/** The unit of a {@link Dpi}'s values. */
public enum ResolutionUnit {
    DOTS_PER_INCH,
    /**
     * Under this unit, a Dpi's values count dots per centimetre rather than per inch.
     */
    DOTS_PER_CENTIMETER
}
