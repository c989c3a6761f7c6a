package com.ixleza.imaging.imageprocessing.channels;

import com.ixleza.imaging.AtalaImage;

/**
 * Inverts an image's pixel data in place (every bit flipped), so that applying it twice restores the image. The
 * bridge applies it to 1-bit images only.
 */
public class InvertCommand {
    public void apply(AtalaImage image) {
        byte[] data = image.getPixelData();
        for (int i = 0; i < data.length; i++) {
            // ~ flips every bit, so 0x0F becomes 0xF0, and applying the command twice restores the
            // original.
            data[i] = (byte) ~data[i];
        }
    }
}
