package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ChainedByteSource;

/**
 * Gives an image's samples as PDF image data, row after row (each row ends on a byte), in a channel order;
 * inverted (every bit flipped) when asked, so that a 1-bit image's 0 bits are its dark colour.
 */
class ImageSource extends ChainedByteSource {
    private final AtalaImage image;
    private final boolean invert;
    private final ChannelOrder order;
    /** For each byte given of a pixel, the offset of the byte in the pixel data; null to give all bytes. */
    private final int[] pick;
    private final int pixelBytes;
    private int position;

    /**
     * Only RGB and CMYK check the pixel format. SWAP_16 and AS_IS take any image.
     */
    ImageSource(AtalaImage image, boolean invert, ChannelOrder order) {
        this.image = image;
        this.invert = invert;
        this.order = order;
        switch (order) {
            case RGB:
                switch (image.getPixelFormat()) {
                    case PIXEL_24BPP_BGR:
                        pixelBytes = 3;
                        pick = new int[] { 2, 1, 0 };
                        break;
                    // The fourth byte, alpha, is never picked, so it is dropped.
                    case PIXEL_32BPP_BGRA:
                        pixelBytes = 4;
                        pick = new int[] { 2, 1, 0 };
                        break;
                    case PIXEL_24BPP_RGB:
                        pixelBytes = 3;
                        pick = new int[] { 0, 1, 2 };
                        break;
                    default:
                        throw new PdfException("No RGB samples in a " + image.getPixelFormat() + " image");
                }
                break;
            case CMYK:
                if (image.getPixelFormat() != com.ixleza.imaging.PixelFormat.PIXEL_32BPP_CMYK) {
                    throw new PdfException("No CMYK samples in a " + image.getPixelFormat() + " image");
                }
                pixelBytes = 4;
                pick = new int[] { 0, 1, 2, 3 };
                break;
            case SWAP_16:
                pixelBytes = 2;
                pick = new int[] { 1, 0 };
                break;
            default:
                pixelBytes = 1;
                pick = null;
        }
    }

    @Override
    protected void onWrap() {
    }

    @Override
    protected void onBegin() {
        position = 0;
    }

    @Override
    protected void onEnd() {
    }

    @Override
    protected boolean onReset() {
        // Starting over only needs the position back at 0.
        position = 0;
        return true;
    }

    @Override
    protected int onPull() {
        byte[] data = image.getPixelData();
        int index;
        if (pick == null) {
            index = position;
        } else {
            // Maps the output position to a byte of the pixel data. For a BGRA image, position 4
            // is pixel 1's second byte given, at offset pick[1] = 1, so the index is 4 * 1 + 1 =
            // 5.
            int pixel = position / pick.length;
            index = pixel * pixelBytes + pick[position % pick.length];
        }
        if (index >= data.length) {
            return -1;
        }
        position++;
        // The & 0xFF keeps the result in 0..255, so -1 is left free to mean end of data.
        return (invert ? ~data[index] : data[index]) & 0xFF;
    }
}
