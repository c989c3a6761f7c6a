package com.ixleza.imaging.imageprocessing.channels;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;

/**
 * Inverts an image in place, so that applying it twice restores the image: a 1-bit image's bits, the entries of
 * a 4 or 8-bit palette, every colour sample of other formats (alpha stays).
 */
public class InvertCommand {
    public void apply(AtalaImage image) {
        byte[] data = image.getPixelData();
        switch (image.getPixelFormat()) {
            case PIXEL_1BPP_INDEXED:
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) ~data[i];
                }
                return;
            case PIXEL_4BPP_INDEXED:
            case PIXEL_8BPP_INDEXED:
                Palette palette = image.getPalette();
                for (int i = 0; palette != null && i < palette.getColors(); i++) {
                    Color c = palette.getEntry(i);
                    palette.setEntry(i, new Color(c.getA(), 255 - c.getR(), 255 - c.getG(), 255 - c.getB()));
                }
                return;
            case PIXEL_16BPP_GRAY_ALPHA:
                invertSamples(data, 2, 1, 1);
                return;
            case PIXEL_32BPP_BGRA:
                invertSamples(data, 4, 1, 3);
                return;
            case PIXEL_64BPP_BGRA:
                invertSamples(data, 8, 2, 6);
                return;
            case PIXEL_64BPP_ARGB:
                invertSamples(data, 8, 2, 0);
                return;
            default:
                invertSamples(data, 1, 1, -1);
        }
    }

    // inverts every byte except those of the alpha sample at alphaOffset of each pixel
    private static void invertSamples(byte[] data, int pixelBytes, int sampleBytes, int alphaOffset) {
        for (int i = 0; i < data.length; i++) {
            int inPixel = i % pixelBytes;
            if (inPixel < alphaOffset || inPixel >= alphaOffset + sampleBytes) {
                data[i] = (byte) ~data[i];
            }
        }
    }
}
