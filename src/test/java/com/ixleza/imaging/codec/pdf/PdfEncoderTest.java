/*
 * Checks PdfEncoder end to end by writing images into a memory stream, splitting the file into its
 * numbered objects with a regular expression, and following the references from the trailer's
 * /Root through /Pages to each page, its content stream and its image XObject. Image streams are
 * decoded with PDFBox filters and compared with the source pixels: exactly for lossless filters,
 * within a tolerance for DCT. Further tests check that every save overload throws the licence
 * exception before writing a byte, and that PdfImage refuses compressions a pixel format cannot
 * take. They also check that raw data passes through unchanged and how the chosen compressions set
 * the PDF version.
 */
package com.ixleza.imaging.codec.pdf;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.ImageFilter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.FilterFactory;
import org.junit.jupiter.api.Test;

/**
 * IMG2PDF: PdfEncoder writes images into a PDF, a page each (behind the licence gate: the tests call the
 * encoder's write, which its save methods call after the licence check). PdfDocument2's hidden strings leave
 * the %PDF- of the header, line ends, the trailer and startxref keywords and %%EOF out of the file: the test
 * reads the written objects themselves. PdfImage's hidden strings leave out the indexed colour space of a
 * 1-bit image (/ColorSpace /Indexed stays a bare name) and the keys of its CCITT decode parameters.
 */
class PdfEncoderTest {

    /**
     * A 40 x 32 horizontal ramp: byte i holds (i % 40) * 6, so with 40-byte rows each row runs
     * from 0 to 234 in steps of 6. The smooth ramp keeps the DCT error within the tolerance of 12
     * used below.
     */
    static AtalaImage gray() {
        AtalaImage img = new AtalaImage(40, 32, PixelFormat.PIXEL_8BPP_GRAYSCALE);
        byte[] d = img.getPixelData();
        for (int i = 0; i < d.length; i++)
            d[i] = (byte) (i % 40 * 6);
        return img;
    }

    /**
     * A 20 x 12 gradient stored blue, green, red: blue is 100 everywhere, green is y * 20 (0 to
     * 220) and red is x * 10 (0 to 190), so every decoded sample can be predicted from its
     * position.
     */
    static AtalaImage rgb() {
        AtalaImage img = new AtalaImage(20, 12, PixelFormat.PIXEL_24BPP_BGR);
        byte[] d = img.getPixelData();
        for (int y = 0; y < 12; y++)
            for (int x = 0; x < 20; x++) {
                // Rows start at multiples of the stride rather than of 60 bytes, so any row
                // padding is left untouched.
                int i = y * img.getStride() + x * 3;
                d[i] = 100;
                d[i + 1] = (byte) (y * 20);
                d[i + 2] = (byte) (x * 10);
            }
        return img;
    }

    /**
     * A 64 x 16 bilevel pattern with 8 bytes a row: byte i is 0xF0 when (i / 8 + i) % 3 is 0, else
     * 0x0F. For example, byte 0 gives 0xF0, byte 1 gives 0x0F and byte 8 gives 9 % 3 = 0, so 0xF0
     * again, which shifts the pattern from row to row.
     */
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
        /**
         * The images handed out, in order; acquireNext indexes the list with next, so calling it
         * after hasMoreImages turns false throws from List.get.
         */
        final List<AtalaImage> images;
        /**
         * Every image passed to release, in call order; the first test compares this list with
         * images to show that each acquired image is released once and in sequence.
         */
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

    /**
     * Goes through write rather than save, so no licence is needed, and returns every byte the
     * encoder put into the memory stream.
     */
    static byte[] write(PdfEncoder encoder, PdfImageSequence images) throws Exception {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        encoder.write(out, images);
        return out.toArray();
    }

    /**
     * The written objects by number: the dictionary (white space made single) and the stream data, if any. The
     * first object's number follows the header's version ("1.41 0 obj").
     */
    static Map<Integer, String[]> objects(String file) {
        Map<Integer, String[]> objects = new HashMap<Integer, String[]>();
        // An object starts either at the file's start, right after the version digits, or after
        // white space. The dictionary is matched lazily but must be followed by " endobj" or a
        // stream, so a nested ">>" extends the match instead of ending it. DOTALL lets the
        // CRLF-delimited stream data span any bytes.
        Matcher m = Pattern.compile("(?:^\\d\\.\\d|\\s)(\\d+) 0 obj (<<.*?>>) (?:stream\r\n(.*?)\r\nendstream )?endobj",
                Pattern.DOTALL).matcher(file);
        // Only the dictionary has its white space collapsed, so it can be compared with
        // single-spaced text; the stream data stays as written for decoding. Because the file was
        // read as ISO-8859-1, each char is one byte and a stream's length in chars equals its
        // /Length.
        while (m.find())
            objects.put(Integer.valueOf(m.group(1)), new String[] { m.group(2).replaceAll("\\s+", " "), m.group(3) });
        return objects;
    }

    /** The object that {@code key} refers to in {@code dict}. */
    static String[] ref(Map<Integer, String[]> objects, String dict, String key) {
        // The key goes into the pattern unescaped, which works for names like /Root and /Im1; the
        // first reference found wins, and a number with no parsed object yields null.
        Matcher m = Pattern.compile(key + "\\s+(\\d+) 0 R").matcher(dict);
        assertTrue(m.find(), dict);
        return objects.get(Integer.valueOf(m.group(1)));
    }

    static byte[] decode(COSName filter, String data, COSDictionary parms) throws Exception {
        // PDFBox filters read their parameters from the stream dictionary, so /Filter and
        // /DecodeParms are set on a fresh one, and index 0 picks the first filter's entry.
        COSDictionary dict = new COSDictionary();
        dict.setItem(COSName.FILTER, filter);
        dict.setItem(COSName.DECODE_PARMS, parms);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoding the string back as ISO-8859-1 restores the original bytes one for one.
        FilterFactory.INSTANCE.getFilter(filter).decode(new ByteArrayInputStream(data.getBytes(ISO_8859_1)), out, dict, 0);
        return out.toByteArray();
    }

    @Test
    void writesAPagePerImageFromAListAndFromAnImageSource() throws Exception {
        PdfEncoder encoder = new PdfEncoder();
        // The same three images go in once as a list of PdfImage and once through an image source;
        // both files must pass the same checks, so both paths must build the same objects.
        byte[] fromList = write(encoder, new PdfImageListSource(List.of(new PdfImage(gray(), PdfCompressionType.AUTO),
                new PdfImage(rgb(), PdfCompressionType.AUTO), new PdfImage(bilevel(), PdfCompressionType.AUTO))));
        ListSource source = new ListSource(List.of(gray(), rgb(), bilevel()));
        byte[] fromSource = write(encoder, new ImageSourcePdfImages(source));
        // The source got each image back through release, in the order it handed them out.
        assertEquals(source.images, source.released);
        for (byte[] file : List.of(fromList, fromSource))
            assertPagesShowTheImages(new String(file, ISO_8859_1));
    }

    private static void assertPagesShowTheImages(String file) throws Exception {
        // it stops where the hidden strings are: no %PDF- before the version, no "trailer" before the trailer's
        // dictionary, and nothing (startxref, %%EOF) after it
        assertTrue(file.startsWith("1.41 0 obj"));
        // Everything after the last endobj is the cross-reference table and trailer. Entry 0 is
        // the free head (65535 f), and object 1 sits at offset 3, just past the three version
        // characters "1.4".
        String tail = file.substring(file.lastIndexOf("endobj") + 6).replaceAll("\\s+", " ");
        assertTrue(tail.startsWith(" xref 0 12 0000000000 65535 f 0000000003 00000 n "), tail);
        assertTrue(tail.endsWith(" n << /Size 12 /Root 4 0 R >> "), tail);
        Map<Integer, String[]> objects = objects(file);
        // Eleven objects: the catalog, the page tree, and a page, a content stream and an image
        // for each of the three images (2 + 3 * 3). With the free entry, that makes /Size 12.
        assertEquals(11, objects.size());
        // The catalog is found through /Root in the trailer, and the page tree through the
        // catalog's /Pages.
        String[] pages = ref(objects, ref(objects, tail, "/Root")[0], "/Pages");
        assertTrue(pages[0].endsWith(" ] /Count 3 >>"), pages[0]);
        // Each "N 0 R" in the page tree is taken in order, so the i-th page pairs with the i-th
        // image and the i-th expected size.
        Matcher kids = Pattern.compile("(\\d+) 0 R").matcher(pages[0]);
        String[][] images = new String[3][];
        // 96 dpi: a pixel is 3/4 of a point; each page's content draws its image over the page
        String[] sizes = { "30 24", "15 9", "48 12" };
        for (int i = 0; i < 3 && kids.find(); i++) {
            String page = objects.get(Integer.valueOf(kids.group(1)))[0];
            assertTrue(page.contains("/MediaBox [ 0 0 " + sizes[i] + " ]"), page);
            // The content stream scales the unit square to the page with "w 0 0 h 0 0 cm", for
            // example "30 0 0 24 0 0 cm" for the gray image, then paints /Im1 from the page's
            // resources.
            assertEquals("q " + sizes[i].replace(" ", " 0 0 ") + " 0 0 cm /Im1 Do Q", ref(objects, page, "/Contents")[1]);
            images[i] = ref(objects, page, "/Im1");
        }

        // AUTO chose DCT for 8-bit gray; because DCT is lossy, each decoded sample may differ from
        // the source by up to 12.
        String[] g = images[0];
        assertEquals("<< /Length " + g[1].length() + " /Type /XObject /Subtype /Image /BitsPerComponent 8 /ColorSpace "
                + "/DeviceGray /Filter [ /DCTDecode ] /Height 32 /Width 40 >>", g[0]);
        byte[] gray = gray().getPixelData();
        byte[] graySamples = decode(COSName.DCT_DECODE, g[1], null);
        assertEquals(gray.length, graySamples.length);
        for (int i = 0; i < gray.length; i++)
            assertEquals(gray[i] & 0xFF, graySamples[i] & 0xFF, 12);

        // AUTO chose Flate for 24-bit colour, so the decoded samples must match exactly, in red,
        // green, blue order rather than the image's blue, green, red layout.
        String[] c = images[1];
        assertEquals("<< /Length " + c[1].length() + " /Type /XObject /Subtype /Image /BitsPerComponent 8 /ColorSpace "
                + "/DeviceRGB /Filter [ /FlateDecode ] /Height 12 /Width 20 >>", c[0]);
        byte[] rgb = decode(COSName.FLATE_DECODE, c[1], null);
        assertEquals(20 * 12 * 3, rgb.length);
        // For byte offset i, i / 3 is the pixel, (i / 3) % 20 its column and i / 60 its row (60
        // bytes a row). For example, i = 63 is pixel 21 at column 1, row 1, giving (10, 20, 100).
        for (int i = 0; i < rgb.length; i += 3)
            assertArrayEquals(new byte[] { (byte) (i / 3 % 20 * 10), (byte) (i / 60 * 20), 100 },
                    Arrays.copyOfRange(rgb, i, i + 3));

        // the indexed colour space (a bare /Indexed) and the keys K, Columns, Rows and BlackIs1 of the decode
        // parameters are hidden: one nameless entry is left, holding the rows
        String[] b = images[2];
        assertEquals("<< /Length " + b[1].length() + " /Type /XObject /Subtype /Image /BitsPerComponent 1 /ColorSpace "
                + "/Indexed /DecodeParms [ << / 16 >> ] /Filter [ /CCITTFaxDecode ] /Height 16 /Width 64 >>", b[0]);
        // with the parameters it was encoded with, the data decode to the image's bits
        COSDictionary g4 = new COSDictionary();
        // K = -1 selects pure two-dimensional (Group 4) coding, Columns and Rows give the 64 x 16
        // size, and BlackIs1 keeps its default of false.
        g4.setInt(COSName.K, -1);
        g4.setInt(COSName.COLUMNS, 64);
        g4.setInt(COSName.ROWS, 16);
        assertArrayEquals(bilevel().getPixelData(), decode(COSName.CCITTFAX_DECODE, b[1], g4));
    }

    @Test
    void aTransparentImageIsWrittenWithItsAlphaAsSoftMask() throws Exception {
        // Column x of each row gets alpha x * 12 (0 to 228) in the fourth byte of its BGRA pixel,
        // and alpha keeps the same values, one byte per pixel, for comparison; the colour bytes
        // stay zero.
        AtalaImage bgra = new AtalaImage(20, 12, PixelFormat.PIXEL_32BPP_BGRA);
        byte[] alpha = new byte[20 * 12];
        for (int i = 0; i < alpha.length; i++)
            bgra.getPixelData()[i * 4 + 3] = alpha[i] = (byte) (i % 20 * 12);
        PdfImage image = PdfImage.From32bppBgra(bgra, ImageFilter.FLATE);
        String pdf = new String(write(new PdfEncoder(), new PdfImageListSource(List.of(image))), ISO_8859_1);
        Map<Integer, String[]> objects = objects(pdf);
        // The first /Im1 in the file is the page's resource entry; its image dictionary names the
        // soft mask, an 8-bit gray Flate image that must hold exactly the alpha bytes.
        String[] mask = ref(objects, ref(objects, pdf, "/Im1")[0], "/SMask");
        assertEquals("<< /Length " + mask[1].length() + " /Type /XObject /Subtype /Image /BitsPerComponent 8 /ColorSpace "
                + "/DeviceGray /Filter [ /FlateDecode ] /Height 12 /Width 20 >>", mask[0]);
        assertArrayEquals(alpha, decode(COSName.FLATE_DECODE, mask[1], null));
    }

    @Test
    void saveChecksTheLicence() {
        // Each of the three save overloads (a single image, a list of PdfImage and an image
        // source) must throw before writing, which the empty output then shows.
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
        // Refusals happen in the PdfImage constructor, before anything is written: colour data is
        // refused CCITT Group 4, bilevel data JPEG, and gray data JBIG2.
        assertThrows(IllegalArgumentException.class, () -> new PdfImage(rgb(), PdfCompressionType.CCITT_GROUP_4));
        assertThrows(IllegalArgumentException.class, () -> new PdfImage(bilevel(), PdfCompressionType.JPEG));
        assertThrows(IllegalArgumentException.class, () -> new PdfImage(gray(), PdfCompressionType.JBIG2));
        // a pixel format PDF images do not take
        assertThrows(IllegalArgumentException.class,
                () -> new PdfImage(new AtalaImage(2, 2, PixelFormat.PIXEL_32BPP_BGRA), PdfCompressionType.NONE));
        // no DCT for palette indices nor (as JPEG 2000 is written) 16-bit samples; no encoder for LZW, RunLength
        assertThrows(IllegalArgumentException.class,
                () -> new PdfImage(new AtalaImage(8, 8, PixelFormat.PIXEL_8BPP_INDEXED), PdfCompressionType.JPEG));
        assertThrows(IllegalArgumentException.class,
                () -> new PdfImage(new AtalaImage(8, 8, PixelFormat.PIXEL_16BPP_GRAYSCALE), PdfCompressionType.JPEG2000));
        for (ImageFilter f : new ImageFilter[] { ImageFilter.LZW, ImageFilter.RUN_LENGTH })
            assertThrows(IllegalArgumentException.class, () -> new PdfImage(gray(), f));
    }

    @Test
    void anImageOfRawDataIsWrittenWithThatData() throws Exception {
        // Only file[3] to file[10], the bytes 10 to 80, form the image: 4 x 2 samples of 8 bits
        // fill exactly 8 bytes, matching /Length 8, and the 9s around them must stay out.
        byte[] file = { 9, 9, 9, 10, 20, 30, 40, 50, 60, 70, 80, 9 };
        PdfImage raw = new PdfImage(new ByteArrayImageInputStream(file), 3, 8, 4, 2, 8, ColorSpaceType.DEVICE_GRAY,
                ImageFilter.NONE);
        String pdf = new String(write(new PdfEncoder(), new PdfImageListSource(List.of(raw))), ISO_8859_1);
        String[] image = ref(objects(pdf), pdf, "/Im1");
        // With ImageFilter.NONE the dictionary carries no /Filter, and the stream holds the bytes
        // as read.
        assertEquals("<< /Length 8 /Type /XObject /Subtype /Image /BitsPerComponent 8 /ColorSpace /DeviceGray "
                + "/Height 2 /Width 4 >>", image[0]);
        assertArrayEquals(Arrays.copyOfRange(file, 3, 11), image[1].getBytes(ISO_8859_1));
    }

    @Test
    void autoTakesEachFormatsBestCompression() throws Exception {
        // Every listed pixel format must get some compression from AUTO without an exception.
        for (PixelFormat f : EnumSet.of(PixelFormat.PIXEL_1BPP_INDEXED, PixelFormat.PIXEL_4BPP_INDEXED,
                PixelFormat.PIXEL_8BPP_INDEXED, PixelFormat.PIXEL_8BPP_GRAYSCALE, PixelFormat.PIXEL_16BPP_GRAYSCALE,
                PixelFormat.PIXEL_24BPP_BGR, PixelFormat.PIXEL_32BPP_CMYK))
            assertDoesNotThrow(() -> new PdfImage(new AtalaImage(8, 8, f), PdfCompressionType.AUTO), f.name());

        // CMYK is written with DCT, its four components as they are
        AtalaImage cmyk = new AtalaImage(16, 8, PixelFormat.PIXEL_32BPP_CMYK);
        byte[] d = cmyk.getPixelData();
        // Every pixel is C 200, M 50, Y 0, K 30; after DCT the decoded components must match these
        // within 4.
        for (int i = 0; i < d.length; i += 4) {
            d[i] = (byte) 200;
            d[i + 1] = 50;
            d[i + 3] = 30;
        }
        String pdf = new String(write(new PdfEncoder(),
                new PdfImageListSource(List.of(new PdfImage(cmyk, PdfCompressionType.AUTO)))), ISO_8859_1);
        String[] s = ref(objects(pdf), pdf, "/Im1");
        assertTrue(s[0].contains("/ColorSpace /DeviceCMYK /Filter [ /DCTDecode ]"), s[0]);
        byte[] samples = decode(COSName.DCT_DECODE, s[1], null);
        assertEquals(d.length, samples.length);
        for (int i = 0; i < d.length; i++)
            assertEquals(d[i] & 0xFF, samples[i] & 0xFF, 4);
    }

    @Test
    void theDocumentsVersionFollowsTheCompressions() throws Exception {
        PdfEncoder encoder = new PdfEncoder();
        // JPEG 2000 is a PDF 1.5 filter, so a list using it is not 1.4-compatible, and the file's
        // version becomes 1.5, seen as "1.5" directly before "1 0 obj".
        List<PdfImage> jpx = List.of(new PdfImage(gray(), PdfCompressionType.JPEG2000));
        assertFalse(encoder.arePdf14Compatible(jpx));
        assertEquals(1.5, new PdfImageListSource(jpx).getPdfVersion(encoder));
        assertTrue(new String(write(encoder, new PdfImageListSource(jpx)), ISO_8859_1).startsWith("1.51 0 obj"));
        // PDF/A-1b holds the document at version 1.4 whatever the compressions ask for, while gray
        // with AUTO stays within 1.4.
        encoder.setDocumentType(PdfDocumentType.PDF_A_1B);
        assertEquals(1.4, new PdfImageListSource(jpx).getPdfVersion(encoder));
        assertTrue(encoder.isPdf14Compatible(gray(), PdfCompressionType.AUTO));
    }
}
