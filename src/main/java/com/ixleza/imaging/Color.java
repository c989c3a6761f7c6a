/*
 * Holds a colour as alpha, red, green and blue values; fromAwtColor copies the four 0..255
 * components of a java.awt.Color in that order.
 */
package com.ixleza.imaging;

/**
 * An 8-bit per channel colour with alpha.
 */
public class Color {
    private final int a;
    private final int r;
    private final int g;
    private final int b;

    /**
     * Values are stored as given; nothing checks their range.
     */
    public Color(int a, int r, int g, int b) {
        this.a = a;
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public static Color fromAwtColor(java.awt.Color color) {
        return new Color(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
    }

    public int getA() {
        return a;
    }

    public int getR() {
        return r;
    }

    public int getG() {
        return g;
    }

    public int getB() {
        return b;
    }
}
