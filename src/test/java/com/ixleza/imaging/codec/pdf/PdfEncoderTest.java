package com.ixleza.imaging.codec.pdf;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.pdfdoc.PdfDocumentType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.filter.FilterFactory;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;

/**
 * IMG2PDF: PdfEncoder writes images into a PDF, a page each (behind the licence gate: the tests call the
 * encoder's write, which its save methods call after the licence check). PdfDocument2's hidden strings leave
 * the %PDF- of the header, line ends, the trailer and startxref keywords and %%EOF out of the file; the test
 * puts them back before PDFBox reads it. PdfImage's hidden strings leave out the indexed colour space of a
 * 1-bit image (/ColorSpace /Indexed stays a bare name) and the keys of its CCITT decode parameters.
 */
class PdfEncoderTest {

    static AtalaImage gray() {
        AtalaImage img = new AtalaImage(40, 32, PixelFormat.PIXEL_8BPP_GRAYSCALE);
        byte[] d = img.getPixelData();
        for (int i = 0; i < d.length; i++)
            d[i] = (byte) (i % 40 * 6);
        return img;
    }

    static AtalaImage rgb() {
        AtalaImage img = new AtalaImage(20, 12, PixelFormat.PIXEL_24BPP_BGR);
        byte[] d = img.getPixelData();
        for (int y = 0; y < 12; y++)
            for (int x = 0; x < 20; x++) {
                int i = y * img.getStride() + x * 3;
                d[i] = 100;
                d[i + 1] = (byte) (y * 20);
                d[i + 2] = (byte) (x * 10);
            }
        return img;
    }

    static AtalaImage bilevel() {
        AtalaImage img = new AtalaImage(64, 16, PixelFormat.PIXEL_1BPP_INDEXED);
        img.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
        byte[] d = img.getPixelData();
        for (int i = 0; i < d.length; i++)
            d[i] = (byte) ((i / 8 + i) % 3 == 0 ? 0xF0 : 0x0F);
        return img;
    }

    /** An image source over a list; it records the images released to it. */
    static class ListSource extends ImageSource {
        final List<AtalaImage> images;
        final List<AtalaImage> released = new ArrayList<AtalaImage>();
        int next;

        ListSource(List<AtalaImage> images) {
            this.images = images;
        }

        public boolean hasMoreImages() {
            return next < images.size();
        }

        public AtalaImage acquireNext() {
            return images.get(next++);
        }

        public void release(AtalaImage image) {
            released.add(image);
        }

        public boolean getTotalImagesKnown() {
            return true;
        }

        public int getTotalImages() {
            return images.size();
        }
    }

    static byte[] write(PdfEncoder encoder, PdfImageSequence images) throws Exception {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        encoder.write(out, images);
        return out.toArray();
    }

    /**
     * The file with what the hidden strings leave out put back: "%PDF-" and a line end around the header's
     * version, the line end after the xref subsection's first line, "trailer", startxref and %%EOF; the xref
     * offsets move with the header.
     */
    static byte[] readable(byte[] pdf) {
        String s = new String(pdf, StandardCharsets.ISO_8859_1);
        String head = "%PDF-" + s.substring(0, 3) + "\n";
        int shift = head.length() - 3;
        Matcher m = Pattern.compile("(\\d{10}) 00000 n").matcher(s);
        StringBuffer body = new StringBuffer();
        while (m.find())
            m.appendReplacement(body, String.format("%010d 00000 n", Long.parseLong(m.group(1)) + shift));
        m.appendTail(body);
        int xref = body.lastIndexOf("xref");
        int trailer = body.lastIndexOf("<<");
        String file = head + body.substring(3, xref)
                + body.substring(xref, trailer).replaceFirst("xref (\\d+ \\d+) ", "xref\n$1\n") + "trailer\n"
                + body.substring(trailer) + "\nstartxref\n" + (xref + shift) + "\n%%EOF\n";
        return file.getBytes(StandardCharsets.ISO_8859_1);
    }

    static PDImageXObject image(PDPage page) throws Exception {
        return (PDImageXObject) page.getResources().getXObject(COSName.getPDFName("Im1"));
    }

    @Test
    void writesAPagePerImageFromAListAndFromAnImageSource() throws Exception {
        PdfEncoder encoder = new PdfEncoder();
        byte[] fromList = write(encoder, new PdfImageListSource(List.of(new PdfImage(gray(), PdfCompressionType.AUTO),
                new PdfImage(rgb(), PdfCompressionType.AUTO), new PdfImage(bilevel(), PdfCompressionType.AUTO))));
        ListSource source = new ListSource(List.of(gray(), rgb(), bilevel()));
        byte[] fromSource = write(encoder, new ImageSourcePdfImages(source));
        assertEquals(source.images, source.released);
        for (byte[] file : List.of(fromList, fromSource))
            assertPagesShowTheImages(file);
    }

    private static void assertPagesShowTheImages(byte[] file) throws Exception {
        assertTrue(new String(file, StandardCharsets.ISO_8859_1).startsWith("1.41 0 obj"));
        try (PDDocument pdf = Loader.loadPDF(readable(file))) {
            assertEquals(3, pdf.getNumberOfPages());
            // 96 dpi: a pixel is 3/4 of a point
            PDPage grayPage = pdf.getPage(0);
            assertEquals(30, grayPage.getMediaBox().getWidth());
            assertEquals(24, grayPage.getMediaBox().getHeight());
            PDImageXObject g = image(grayPage);
            assertEquals(List.of(COSName.DCT_DECODE), g.getStream().getFilters());
            assertEquals("DeviceGray", g.getColorSpace().getName());
            BufferedImage gi = g.getImage();
            AtalaImage gray = gray();
            for (int y = 0; y < 32; y += 7)
                for (int x = 0; x < 40; x += 3)
                    assertEquals(gray.getPixelData()[y * 40 + x] & 0xFF, gi.getRGB(x, y) & 0xFF, 12);

            // the RGB page rendered at 96 dpi is the image itself
            PDImageXObject c = image(pdf.getPage(1));
            assertEquals(List.of(COSName.FLATE_DECODE), c.getStream().getFilters());
            BufferedImage rendered = new PDFRenderer(pdf).renderImageWithDPI(1, 96);
            assertEquals(20, rendered.getWidth());
            assertEquals(12, rendered.getHeight());
            for (int y = 0; y < 12; y++)
                for (int x = 0; x < 20; x++)
                    assertEquals((x * 10) << 16 | (y * 20) << 8 | 100, rendered.getRGB(x, y) & 0xFFFFFF);

            COSStream b = image(pdf.getPage(2)).getCOSObject();
            assertEquals(List.of(COSName.CCITTFAX_DECODE), image(pdf.getPage(2)).getStream().getFilters());
            assertEquals(1, b.getInt(COSName.BITS_PER_COMPONENT));
            assertEquals(COSName.getPDFName("Indexed"), b.getDictionaryObject(COSName.COLORSPACE));
            // K, Columns, Rows and BlackIs1 are hidden (empty) keys: one entry is left, holding the rows
            COSDictionary parms = (COSDictionary) b.getCOSArray(COSName.DECODE_PARMS).getObject(0);
            assertEquals(1, parms.size());
            assertEquals(16, parms.getInt(COSName.getPDFName("")));
            // with the parameters it was encoded with, the data decode to the image's bits
            COSDictionary g4 = new COSDictionary();
            g4.setInt(COSName.K, -1);
            g4.setInt(COSName.COLUMNS, 64);
            g4.setInt(COSName.ROWS, 16);
            COSDictionary dict = new COSDictionary();
            dict.setItem(COSName.FILTER, COSName.CCITTFAX_DECODE);
            dict.setItem(COSName.DECODE_PARMS, g4);
            ByteArrayOutputStream bits = new ByteArrayOutputStream();
            FilterFactory.INSTANCE.getFilter(COSName.CCITTFAX_DECODE)
                    .decode(new ByteArrayInputStream(b.createRawInputStream().readAllBytes()), bits, dict, 0);
            assertArrayEquals(bilevel().getPixelData(), bits.toByteArray());
        }
    }

    @Test
    void saveChecksTheLicence() {
        PdfEncoder encoder = new PdfEncoder();
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        assertThrows(IxlezaLicenseException.class, () -> encoder.save(out, gray(), null));
        assertThrows(IxlezaLicenseException.class,
                () -> encoder.save(out, List.of(new PdfImage(gray(), PdfCompressionType.AUTO)), null));
        assertThrows(IxlezaLicenseException.class, () -> encoder.save(out, new ListSource(List.of(gray())), null));
        assertEquals(0, out.toArray().length);
    }

    @Test
    void aCompressionTheFormatDoesNotAllowIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> new PdfImage(rgb(), PdfCompressionType.CCITT_GROUP_4));
        assertThrows(IllegalArgumentException.class, () -> new PdfImage(bilevel(), PdfCompressionType.JPEG));
        assertThrows(IllegalArgumentException.class, () -> new PdfImage(gray(), PdfCompressionType.JBIG2));
        // a pixel format PDF images do not take
        assertThrows(IllegalArgumentException.class,
                () -> new PdfImage(new AtalaImage(2, 2, PixelFormat.PIXEL_32BPP_BGRA), PdfCompressionType.NONE));
    }

    @Test
    void autoTakesEachFormatsBestCompression() throws Exception {
        for (PixelFormat f : EnumSet.of(PixelFormat.PIXEL_1BPP_INDEXED, PixelFormat.PIXEL_4BPP_INDEXED,
                PixelFormat.PIXEL_8BPP_INDEXED, PixelFormat.PIXEL_8BPP_GRAYSCALE, PixelFormat.PIXEL_16BPP_GRAYSCALE,
                PixelFormat.PIXEL_24BPP_BGR, PixelFormat.PIXEL_32BPP_CMYK))
            assertDoesNotThrow(() -> new PdfImage(new AtalaImage(8, 8, f), PdfCompressionType.AUTO), f.name());

        // CMYK is written with DCT, its four components as they are
        AtalaImage cmyk = new AtalaImage(16, 8, PixelFormat.PIXEL_32BPP_CMYK);
        byte[] d = cmyk.getPixelData();
        for (int i = 0; i < d.length; i += 4) {
            d[i] = (byte) 200;
            d[i + 1] = 50;
            d[i + 3] = 30;
        }
        byte[] pdf = write(new PdfEncoder(), new PdfImageListSource(List.of(new PdfImage(cmyk, PdfCompressionType.AUTO))));
        try (PDDocument doc = Loader.loadPDF(readable(pdf))) {
            COSStream s = image(doc.getPage(0)).getCOSObject();
            assertEquals(List.of(COSName.DCT_DECODE), image(doc.getPage(0)).getStream().getFilters());
            assertEquals(COSName.DEVICECMYK, s.getDictionaryObject(COSName.COLORSPACE));
            byte[] samples = s.createInputStream().readAllBytes();
            assertEquals(d.length, samples.length);
            for (int i = 0; i < d.length; i++)
                assertEquals(d[i] & 0xFF, samples[i] & 0xFF, 4);
        }
    }

    @Test
    void theDocumentsVersionFollowsTheCompressions() throws Exception {
        PdfEncoder encoder = new PdfEncoder();
        List<PdfImage> jpx = List.of(new PdfImage(gray(), PdfCompressionType.JPEG2000));
        assertFalse(encoder.arePdf14Compatible(jpx));
        assertEquals(1.5, new PdfImageListSource(jpx).getPdfVersion(encoder));
        assertTrue(new String(write(encoder, new PdfImageListSource(jpx)), StandardCharsets.ISO_8859_1).startsWith("1.51 0 obj"));
        encoder.setDocumentType(PdfDocumentType.PDF_A_1B);
        assertEquals(1.4, new PdfImageListSource(jpx).getPdfVersion(encoder));
        assertTrue(encoder.isPdf14Compatible(gray(), PdfCompressionType.AUTO));

        assertThrows(IllegalArgumentException.class, () -> new PdfCodecCompression(PdfCompressionType.JPEG, 0));
        assertThrows(IllegalArgumentException.class, () -> new PdfCodecCompression(PdfCompressionType.JPEG, 101));
        assertThrows(IllegalArgumentException.class, () -> new PdfCodecCompression(PdfCompressionType.JPEG).setJpegQuality(0));
        assertEquals(100, new PdfCodecCompression(PdfCompressionType.JPEG, 100).getJpegQuality());
    }
}
