/*
 * Turns PdfImageTicket instances into midlevel PdfImage XObjects and writes each one with
 * PdfDocument2. A ticket can be built from an image file, from an AtalaImage, or from a range of
 * compressed bytes in a stream. The written output is split into its whitespace-squeezed
 * dictionary and its raw stream bytes. Decoding those bytes again (JPEG through ImageIO, Flate
 * through InflaterInputStream) checks the pixels within a lossy tolerance, and a further case
 * checks that an alpha channel becomes a separate soft-mask object.
 */
package com.ixleza.ocr.pdftranslator;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.midlevel.ImageFilter;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfImage;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OCR-IMAGE: an image ticket becomes a midlevel image XObject, written with its dictionary and its data.
 */
class PdfImageTicketTest {
    private static final Dpi DPI = new Dpi(200, 200, ResolutionUnit.DOTS_PER_INCH);

    /**
     * Every column holds the constant gray x * 6, from 0 to 234, so the checks can compare one
     * middle row column by column.
     */
    static BufferedImage grayImage() {
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < 30; y++)
            for (int x = 0; x < 40; x++)
                img.getRaster().setSample(x, y, 0, x * 6);
        return img;
    }

    /** The object as written, and its stream's data. */
    static String[] written(PdfImage image) throws Exception {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        new PdfDocument2(out).writeObjectEarly(image);
        // ISO-8859-1 maps each byte to one char, so string offsets are byte offsets and bytes()
        // can restore the stream data exactly.
        String s = new String(out.toArray(), StandardCharsets.ISO_8859_1);
        // Eight is the length of "stream\r\n"; the data is taken to end before the last
        // "\r\nendstream", so the split relies on CRLF around the data.
        int start = s.indexOf("stream\r\n") + 8;
        int end = s.lastIndexOf("\r\nendstream");
        return new String[] { s.substring(0, start).replaceAll("\\s+", " "), s.substring(start, end) };
    }

    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    void ticketOfAnImageFileBecomesAnImageXObject(@TempDir Path dir) throws Exception {
        File file = dir.resolve("page.png").toFile();
        ImageIO.write(grayImage(), "png", file);
        PdfImageTicket ticket = new PdfImageTicket(file.getPath(), PdfImageCompressionType.JPEG, 40, 30, DPI);

        String[] jpeg = written(ticket.getBitmap());
        // The expected Length is the byte count of the data between the stream markers.
        assertEquals("1 0 obj << /Length " + jpeg[1].length() + " /Type /XObject /Subtype /Image /BitsPerComponent 8 "
                + "/ColorSpace /DeviceGray /Filter [ /DCTDecode ] /Height 30 /Width 40 >> stream ", jpeg[0]);
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(bytes(jpeg[1])));
        for (int x = 0; x < 40; x++)
            assertEquals(x * 6, decoded.getRaster().getSample(x, 15, 0), 12);
        // Although DPI is 200, the ticket built from a file reports 96 in x.
        assertEquals(96, ticket.getResolution().getX());

        // the same image, from the ticket's image, with Flate
        AtalaImage image = ticket.getImage();
        String[] flate = written(new PdfImageTicket(image, PdfImageCompressionType.FLATE).getBitmap());
        assertTrue(flate[0].contains("/Filter [ /FlateDecode ]"), flate[0]);
        // Flate is lossless, so the inflated bytes must equal the image's pixel data exactly.
        assertArrayEquals(image.getPixelData(),
                new InflaterInputStream(new ByteArrayInputStream(bytes(flate[1]))).readAllBytes());
        // LZW and RunLength, which have no encoder, are refused as any filter a format does not take
        for (ImageFilter f : new ImageFilter[] { ImageFilter.LZW, ImageFilter.RUN_LENGTH })
            assertThrows(IllegalArgumentException.class, () -> new PdfImage(image, f));

        // clearPath deletes the file the ticket was built from.
        ticket.clearPath();
        assertFalse(file.exists());

        // a CMYK image with JPEG is written as four-component DCT data
        AtalaImage cmyk = new AtalaImage(40, 30, PixelFormat.PIXEL_32BPP_CMYK);
        for (int i = 0; i < cmyk.getPixelData().length; i++)
            cmyk.getPixelData()[i] = (byte) (i % 160 / 4 * 6);
        String[] dct = written(new PdfImageTicket(cmyk, PdfImageCompressionType.JPEG).getBitmap());
        assertTrue(dct[0].contains("/ColorSpace /DeviceCMYK /Filter [ /DCTDecode ]"), dct[0]);
        // Reading the raw raster skips colour conversion, so component 2 can be compared with the
        // ramp directly.
        ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(bytes(dct[1]))));
        Raster samples = reader.readRaster(0, null);
        for (int x = 0; x < 40; x++)
            assertEquals(x * 6, samples.getSample(x, 15, 2), 12);
    }

    @Test
    void aTransparentImageIsWrittenWithItsAlphaAsSoftMask(@TempDir Path dir) throws Exception {
        // a PNG with alpha is read as a 32 bpp BGRA image
        BufferedImage argb = new BufferedImage(20, 12, BufferedImage.TYPE_INT_ARGB);
        // Alpha rises by 12 per column, from 0 to 228, with one colour for every pixel; the array
        // keeps the alpha values to compare with the mask's data.
        byte[] alpha = new byte[20 * 12];
        for (int i = 0; i < alpha.length; i++)
            argb.setRGB(i % 20, i / 20, (alpha[i] = (byte) (i % 20 * 12)) << 24 | 0x336699);
        File file = dir.resolve("transparent.png").toFile();
        ImageIO.write(argb, "png", file);
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        // From32bppBgra writes the alpha as a second object, which the image refers to as /SMask 2
        // 0 R.
        new PdfDocument2(out).writeObjectEarly(PdfImage.From32bppBgra(new AtalaImage(file.getPath()), ImageFilter.FLATE));
        String s = new String(out.toArray(), StandardCharsets.ISO_8859_1);
        assertTrue(s.substring(0, s.indexOf("stream")).replaceAll("\\s+", " ").contains("/SMask 2 0 R"), s);
        String mask = s.substring(s.indexOf("2 0 obj"));
        int start = mask.indexOf("stream\r\n") + 8;
        // The mask is an 8-bit, one-component gray image of the same 20 by 12 size, its 240 alpha
        // bytes Flate-compressed to 32.
        assertEquals("2 0 obj << /Length 32 /Type /XObject /Subtype /Image /BitsPerComponent 8 /ColorSpace /DeviceGray "
                + "/Filter [ /FlateDecode ] /Height 12 /Width 20 >> stream ", mask.substring(0, start).replaceAll("\\s+", " "));
        assertArrayEquals(alpha, new InflaterInputStream(new ByteArrayInputStream(
                bytes(mask.substring(start, mask.lastIndexOf("\r\nendstream"))))).readAllBytes());
    }

    @Test
    void ticketOfCompressedDataInAStreamKeepsTheData() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(grayImage(), "jpeg", jpeg);
        byte[] data = jpeg.toByteArray();
        // The JPEG sits at offset 7 with three spare bytes after it, so the ticket must read
        // exactly the given offset and length.
        byte[] file = new byte[data.length + 10];
        System.arraycopy(data, 0, file, 7, data.length);
        PdfImageTicket ticket = new PdfImageTicket(new ByteArrayImageInputStream(file), 7, data.length, 40, 30, 8,
                PdfColorSpace.GRAY, PdfImageCompressionType.JPEG, DPI);

        String[] written = written(ticket.getBitmap());
        assertEquals("1 0 obj << /Length " + data.length + " /Type /XObject /Subtype /Image /BitsPerComponent 8 "
                + "/ColorSpace /DeviceGray /Filter [ /DCTDecode ] /Height 30 /Width 40 >> stream ", written[0]);
        // The written stream equals the JPEG bytes, so such data is written without re-encoding.
        assertArrayEquals(data, bytes(written[1]));
        // A ticket built from compressed bytes holds no decoded image.
        assertNull(ticket.getImage());
        // The cast selects the stream constructor for the null argument.
        assertThrows(IllegalArgumentException.class, () -> new PdfImageTicket((javax.imageio.stream.ImageInputStream) null,
                0, 0, 40, 30, 8, PdfColorSpace.GRAY, PdfImageCompressionType.JPEG, DPI));
    }
}
