package com.ixleza.imaging;

/**
 * A colour as cyan, magenta, yellow and black, each 0..255, converted from RGB without a colour profile.
 */
public class CmykColor {
    private final int c;
    private final int m;
    private final int y;
    private final int k;

    public CmykColor(Color color) {
        // K is 255 minus the brightest channel, so white gives 0 and pure black gives 255.
        k = 255 - Math.max(color.getR(), Math.max(color.getG(), color.getB()));
        // Without this branch, pure black would divide by zero, since 255 - k is 0.
        if (k == 255) {
            c = 0;
            m = 0;
            y = 0;
        } else {
            // Integer division truncates: RGB (255, 128, 0) gives k 0, c 0, m 127, y 255.
            c = (255 - color.getR() - k) * 255 / (255 - k);
            m = (255 - color.getG() - k) * 255 / (255 - k);
            y = (255 - color.getB() - k) * 255 / (255 - k);
        }
    }

    public int getC() {
        return c;
    }

    public int getM() {
        return m;
    }

    public int getY() {
        return y;
    }

    public int getK() {
        return k;
    }
}
