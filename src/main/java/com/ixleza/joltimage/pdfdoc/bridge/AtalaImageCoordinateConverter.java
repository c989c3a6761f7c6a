package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * Converts an image's size in pixels to its size in PDF units (1/72 inch) at the image's resolution.
 */
final class AtalaImageCoordinateConverter {
    /**
     * A PDF unit is 1/72 inch, so an image one inch wide is 72 units wide.
     */
    private static final double POINTS_PER_INCH = 72;
    private static final double CENTIMETERS_PER_INCH = 2.54;

    private AtalaImageCoordinateConverter() {
    }

    /**
     * @return the image's bounds, from the origin
     */
    static PdfBounds toPdfImageSize(AtalaImage image) {
        Dpi dpi = image.getResolution();
        // Dots per centimetre times 2.54 gives dots per inch. For example, 300 pixels at 118.11
        // dots/cm are 300 / 300 = 1 inch, or 72 units.
        double perInch = dpi.getUnits() == ResolutionUnit.DOTS_PER_CENTIMETER ? CENTIMETERS_PER_INCH : 1;
        return new PdfBounds(0, 0, image.getWidth() * POINTS_PER_INCH / (dpi.getX() * perInch),
                image.getHeight() * POINTS_PER_INCH / (dpi.getY() * perInch));
    }
}
