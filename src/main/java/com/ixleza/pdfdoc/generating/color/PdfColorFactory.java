package com.ixleza.pdfdoc.generating.color;

/**
 * Makes the colours of generated content.
 */
public final class PdfColorFactory {

    private PdfColorFactory() {
    }

    /**
     * @param gray from 0 (black) to 1 (white)
     */
    public static PdfGrayColor fromGray(double gray) {
        return new PdfGrayColor(gray);
    }

    public static PdfRgbColor fromRgb(double r, double g, double b) {
        return new PdfRgbColor(r, g, b);
    }

    /**
     * @return the colour's red, green and blue (alpha is dropped)
     */
    public static PdfRgbColor fromColor(java.awt.Color color) {
        // Maps 0 to 255 onto 0 to 1: 51 gives 0.2, 255 gives 1.0.
        return new PdfRgbColor(color.getRed() / 255.0, color.getGreen() / 255.0, color.getBlue() / 255.0);
    }

    public static PdfCmykColor fromCmyk(double c, double m, double y, double k) {
        return new PdfCmykColor(c, m, y, k);
    }
}
