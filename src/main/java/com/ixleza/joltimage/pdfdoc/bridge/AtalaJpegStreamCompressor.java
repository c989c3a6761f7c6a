/*
 * Passes JPEG data into a PDF image unchanged. canCompress and getImageInformation parse the
 * stream from position 0 up to its first start-of-frame segment, and compress copies the whole
 * stream from position 0 into a stored stream. Each entry point seeks to 0 itself, so the calls
 * may come in any order, but each one leaves the shared stream's position moved.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpaceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompressor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageInformation;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStreamProvider;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Takes JPEG data (an image input stream from its start) as they are: the image's data are the JPEG stream,
 * DCT compressed; its size, channels and sample bits come from the JPEG frame header.
 */
public class AtalaJpegStreamCompressor implements PdfImageCompressor {

    @Override
    public List<PdfImageCodec> canCompress(Object uncompressed, ImageHandlingSkill intendedUse) {
        ImageInputStream jpeg = TypeCast.as(uncompressed, ImageInputStream.class);
        // Anything but an image input stream, or a stream without a frame header, gives null
        // rather than a codec list.
        if (jpeg == null || frameHeader(jpeg) == null) {
            return null;
        }
        return Arrays.asList(PdfImageCodec.DCT);
    }

    @Override
    public PdfImageInformation getImageInformation(Object uncompressed, String colorSpaceName) {
        ImageInputStream jpeg = TypeCast.as(uncompressed, ImageInputStream.class);
        int[] frame = jpeg == null ? null : frameHeader(jpeg);
        if (frame == null) {
            throw new PdfException("Not a JPEG stream");
        }
        PdfImageColorSpace colorSpace;
        // frame[3] is the component count: 1, 3 and 4 map to Gray, RGB and CMYK, so a 3-component
        // JPEG becomes RGB and a 2-component one is refused.
        switch (frame[3]) {
            case 1:
                colorSpace = PdfImageColorSpace.Gray;
                break;
            case 3:
                colorSpace = PdfImageColorSpace.RGB;
                break;
            case 4:
                colorSpace = PdfImageColorSpace.CMYK;
                break;
            default:
                throw new PdfException("A JPEG stream of " + frame[3] + " components has no PDF colour space");
        }
        // Passes frame[2] (width), frame[1] (height), frame[3] (components) and frame[0] (sample
        // bits), reordered from the array that frameHeader returns.
        return new PdfImageInformation(frame[2], frame[1], frame[3], frame[0], null,
                new PdfImageColorSpaceInfo(colorSpace, colorSpaceName));
    }

    @Override
    public PdfCompressedImageStreamProvider compress(Object uncompressed, StoredStreamProvider streamProvider,
            PdfImageCompression compression) {
        ImageInputStream jpeg = TypeCast.as(uncompressed, ImageInputStream.class);
        if (jpeg == null) {
            throw new PdfException("Not a JPEG stream");
        }
        // Only DCT is taken, because the bytes are copied and never re-encoded.
        if (compression.getCodec() != PdfImageCodec.DCT) {
            throw new PdfException("A JPEG stream is only taken DCT compressed, not " + compression.getCodec());
        }
        StoredStream stream = streamProvider.makeStream();
        try {
            ImageOutputStream out = stream.acquire();
            try {
                // Rewinds, because frameHeader or an earlier read leaves the position inside the
                // stream.
                jpeg.seek(0);
                byte[] buffer = new byte[8192];
                int n;
                // Copies 8 KB at a time until a read gives no bytes: a 20000-byte stream takes
                // reads of 8192, 8192 and 3616.
                while ((n = jpeg.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Released in finally, so the stored stream is given back even when a read or a
                // write fails.
                stream.release();
            }
        } catch (IOException ex) {
            PdfErrors.exception(ex);
        }
        return new PdfCompressedImageStreamProvider(stream, null);
    }

    /**
     * @return the sample bits, height, width and components of the JPEG stream's frame, or null when the
     *         stream does not start with a JPEG header
     */
    private static int[] frameHeader(ImageInputStream jpeg) {
        try {
            // Starts at 0 and requires the start-of-image bytes FF D8; anything else means not
            // JPEG.
            jpeg.seek(0);
            if (jpeg.read() != 0xFF || jpeg.read() != 0xD8) {
                return null;
            }
            while (true) {
                int marker = jpeg.read();
                // Skips fill bytes, that is, any run of FF before a marker code.
                while (marker == 0xFF) {
                    marker = jpeg.read();
                }
                // The end of the stream before any frame header means there is no frame.
                if (marker < 0) {
                    return null;
                }
                // The segment length counts its own two bytes, which is why the skip below uses
                // length - 2.
                int length = jpeg.readUnsignedShort();
                // SOF0 to SOF15, except DHT (C4), JPG (C8) and DAC (CC)
                if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                    // Reads precision, height, width and component count in the order the frame
                    // header stores them.
                    return new int[] { jpeg.readUnsignedByte(), jpeg.readUnsignedShort(), jpeg.readUnsignedShort(),
                            jpeg.readUnsignedByte() };
                }
                // Skips the rest of any other segment: an APP0 segment of length 16 skips 14
                // bytes.
                jpeg.skipBytes(length - 2);
            }
        } catch (IOException ex) {
            // A read past the end throws EOFException, an IOException, so a truncated stream gives
            // null instead of an error.
            return null;
        }
    }
}
