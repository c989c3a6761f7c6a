package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;

import java.io.ByteArrayInputStream;

/**
 * The samples of an image as a PDF image XObject holds them: rows top to bottom, each padded to a byte,
 * colour components in RGB (or gray, or CMYK) order, 16-bit samples big-endian, palette indices packed most
 * significant bit first.
 */
public class ImageDataStream extends ByteArrayInputStream {

    public ImageDataStream(AtalaImage image) {
        super(samplesOf(image));
    }

    private static byte[] samplesOf(AtalaImage image) {
        // These formats are handed over without conversion.
        byte[] data = image.getPixelData();
        PixelFormat format = image.getPixelFormat();
        switch (format) {
        case PIXEL_1BPP_INDEXED:
        case PIXEL_4BPP_INDEXED:
        case PIXEL_8BPP_INDEXED:
        case PIXEL_8BPP_GRAYSCALE:
        case PIXEL_32BPP_CMYK:
            return data;
        case PIXEL_16BPP_GRAYSCALE: {
            byte[] out = new byte[data.length];
            // Each byte pair is swapped to put 16-bit samples big-endian. With an odd length, the
            // last output byte stays 0.
            for (int i = 0; i + 1 < data.length; i += 2) {
                out[i] = data[i + 1];
                out[i + 1] = data[i];
            }
            return out;
        }
        case PIXEL_24BPP_BGR: {
            int width = image.getWidth();
            int stride = image.getStride();
            // Output rows are packed to width * 3 bytes and stride padding is dropped. For
            // example, width 5 and stride 16 give 15 bytes per row.
            byte[] out = new byte[width * 3 * image.getHeight()];
            int next = 0;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0, i = y * stride; x < width; x++, i += 3) {
                    // BGR is reversed to RGB.
                    out[next++] = data[i + 2];
                    out[next++] = data[i + 1];
                    out[next++] = data[i];
                }
            }
            return out;
        }
        default:
            throw new IllegalArgumentException("No PDF sample layout for " + format);
        }
    }
}
