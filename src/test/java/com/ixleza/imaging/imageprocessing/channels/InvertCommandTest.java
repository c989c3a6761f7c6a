package com.ixleza.imaging.imageprocessing.channels;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;

import org.junit.jupiter.api.Test;

class InvertCommandTest {

    @Test
    void invertsInPlaceAndTwiceRestores() {
        InvertCommand invert = new InvertCommand();
        AtalaImage bits = new AtalaImage(8, 1, PixelFormat.PIXEL_1BPP_INDEXED);
        bits.getPixelData()[0] = 0b00001111;
        invert.apply(bits);
        assertEquals((byte) 0b11110000, bits.getPixelData()[0]);
        invert.apply(bits);
        assertEquals(0b00001111, bits.getPixelData()[0]);

        AtalaImage bgra = new AtalaImage(1, 1, PixelFormat.PIXEL_32BPP_BGRA);
        System.arraycopy(new byte[] {0, 10, (byte) 255, 77}, 0, bgra.getPixelData(), 0, 4);
        invert.apply(bgra);
        assertArrayEquals(new byte[] {(byte) 255, (byte) 245, 0, 77}, bgra.getPixelData());
        invert.apply(bgra);
        assertArrayEquals(new byte[] {0, 10, (byte) 255, 77}, bgra.getPixelData());

        AtalaImage indexed = new AtalaImage(1, 1, PixelFormat.PIXEL_8BPP_INDEXED);
        indexed.setPalette(new Palette(1));
        indexed.getPalette().setEntry(0, new Color(255, 10, 20, 30));
        invert.apply(indexed);
        assertEquals(245, indexed.getPalette().getEntry(0).getR());
        invert.apply(indexed);
        assertEquals(30, indexed.getPalette().getEntry(0).getB());
    }
}
