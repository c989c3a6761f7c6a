package com.ixleza.pdfdoc.generating.resourcehandling.images;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.joltimage.pdfdoc.bridge.AtalaImageCompressor;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocumentTest;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.shapes.PdfImageShape;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.FilterFactory;
import org.junit.jupiter.api.Test;

/**
 * PDF-GEN-IMAGES: images added to a generated document's images (through the registered compressor), placed
 * on pages and saved. What the hidden strings leave out of the file: the header's "%PDF-" (PdfDocument2 line
 * 133) and the comment of binary bytes after it (IndentingPdfWriter line 95), line ends written by println
 * (IndentingPdfWriter line 192), the trailer and startxref keywords (PdfDocument2 lines 183 and 197), the xref
 * offset (IndentingPdfWriter line 179) and %%EOF (PdfDocument2 line 199).
 */
class GeneratedImagesTest {

    /**
     * A 16 by 8 gray ramp: column x holds x * 16 in every row, from 0 to 240.
     */
    static AtalaImage gray() {
        AtalaImage img = new AtalaImage(16, 8, PixelFormat.PIXEL_8BPP_GRAYSCALE);
        byte[] d = img.getPixelData();
        for (int i = 0; i < d.length; i++) {
            d[i] = (byte) (i % 16 * 16);
        }
        return img;
    }

    /**
     * Bytes are in BGR order, so this pixel reads back as red 20, green 100 and blue 200.
     */
    static AtalaImage rgb() {
        AtalaImage img = new AtalaImage(16, 8, PixelFormat.PIXEL_24BPP_BGR);
        byte[] d = img.getPixelData();
        for (int i = 0; i < d.length; i += 3) {
            d[i] = (byte) 200; // blue
            d[i + 1] = 100;
            d[i + 2] = 20;
        }
        return img;
    }

    /**
     * 32 one-bit pixels make 4 bytes a row. Every third byte of the data is 0xF0 and the others
     * are 0x3C.
     */
    static AtalaImage bilevel() {
        AtalaImage img = new AtalaImage(32, 8, PixelFormat.PIXEL_1BPP_INDEXED);
        img.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
        byte[] d = img.getPixelData();
        for (int i = 0; i < d.length; i++) {
            d[i] = (byte) (i % 3 == 0 ? 0xF0 : 0x3C);
        }
        return img;
    }

    /** The dictionary (squeezed) and the data of each image XObject of the file, in order. */
    static ArrayList<String[]> imageObjects(String file) {
        ArrayList<String[]> result = new ArrayList<String[]>();
        // The tempered group keeps a match from starting inside an earlier object and running past
        // its ">> stream". DOTALL lets the data between CRLF and endstream hold any bytes.
        Matcher m = Pattern.compile("<<((?:(?!>> stream).)*?/Subtype /Image.*?)>> stream\r\n(.*?)\r\nendstream",
                Pattern.DOTALL).matcher(file);
        while (m.find()) {
            result.add(new String[] { m.group(1).replaceAll("\\s+", " ").trim(), m.group(2) });
        }
        return result;
    }

    static byte[] bytes(String data) {
        // ISO-8859-1 maps chars 0 to 255 one to one onto bytes, so binary stream data comes back
        // unchanged.
        return data.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    void grayRgbAndBilevelImagesAreDrawnByTheirPagesAndWrittenAsImageXObjects() throws Exception {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfImageManager images = doc.getResources().getImages();
        images.getCompressors().add(new AtalaImageCompressor());
        AtalaImage[] sources = { gray(), rgb(), bilevel() };
        String[] names = { "Gray", "Rgb", "Bits" };
        for (int i = 0; i < 3; i++) {
            // fromImage chooses the codec through the registered compressor, and the result is
            // stored under the document-wide name.
            images.add(names[i], images.fromImage(sources[i], null));
            // a page holds one image: its local name comes from the hidden NameSequence format ("")
            PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 200, 200));
            // Image i sits at x 10 * i, y 20, with width 16 * (i + 1) and height 8. The third is
            // 48 by 8 at (20, 20).
            page.getDrawingList().add(new PdfImageShape(names[i], new PdfBounds(10 * i, 20, 16 * (i + 1), 8)));
            doc.getPages().add(page);
        }
        String file = PdfGeneratedDocumentTest.save(doc, null);

        // The file starts with the version, "1.4", and then the first object's number, 1.
        assertTrue(file.startsWith("1.41 0 obj"), file.substring(0, 20));
        // Size 12 is eleven objects plus object 0: catalog, page tree, and three pages, contents
        // and images.
        assertTrue(file.replaceAll("\\s+", " ").endsWith("<< /Size 12 /Root 1 0 R >> "), file.substring(file.length() - 60));
        // each page draws its image into its bounds, under the local name ""
        ArrayList<String> streams = PdfGeneratedDocumentTest.streams(file);
        for (int i = 0; i < 3; i++) {
            // The cm matrix scales the unit-square image to its bounds. For i = 1 it is "32 0 0 8
            // 10 20 cm".
            String moved = (16 * (i + 1)) + " 0 0 8 " + (10 * i) + " 20 cm\n/ Do\n";
            assertTrue(streams.stream().anyMatch(s -> s.startsWith(moved)), moved + streams);
        }
        // Each of the three pages names exactly one XObject in its resources.
        assertEquals(3, Pattern.compile("/XObject << / \\d+ 0 R >>").matcher(file).results().count());

        ArrayList<String[]> objects = imageObjects(file);
        assertEquals(3, objects.size());
        String[] gray = objects.stream().filter(o -> o[0].contains("/DeviceGray")).findFirst().get();
        // The "/" after DeviceRGB leaves out the indexed space, where DeviceRGB is followed by a
        // number.
        String[] rgb = objects.stream().filter(o -> o[0].contains("/DeviceRGB /")).findFirst().get();
        String[] bits = objects.stream().filter(o -> o[0].contains("/CCITTFaxDecode")).findFirst().get();

        // gray and RGB: the first codec the compressor offers, DCT (at the manager's quality, 80)
        assertTrue(gray[0].endsWith("/Type /XObject /Subtype /Image /BitsPerComponent 8 /ColorSpace /DeviceGray "
                + "/Filter [ /DCTDecode ] /Height 8 /Width 16"), gray[0]);
        BufferedImage g = ImageIO.read(new ByteArrayInputStream(bytes(gray[1])));
        for (int x = 0; x < 16; x++) {
            // JPEG is lossy, so each sample may be off by up to 12.
            assertEquals(x * 16, g.getRaster().getSample(x, 3, 0), 12);
        }
        assertTrue(rgb[0].contains("/BitsPerComponent 8 /ColorSpace /DeviceRGB /Filter [ /DCTDecode ] /Height 8 /Width 16"),
                rgb[0]);
        int pixel = ImageIO.read(new ByteArrayInputStream(bytes(rgb[1]))).getRGB(5, 5);
        // getRGB packs ARGB, so red is bits 16 to 23. Each channel may be off by up to 6 after
        // JPEG.
        assertEquals(20, pixel >> 16 & 0xFF, 6);
        assertEquals(100, pixel >> 8 & 0xFF, 6);
        assertEquals(200, pixel & 0xFF, 6);

        // 1-bit: CCITT G4 in an indexed space (index 0 white, 1 black); the decode parameters' keys (K, Columns,
        // Rows, BlackIs1) and the entry's own key are hidden (PdfLocalImageManager lines 128 to 132): one entry
        // is left, BlackIs1's value, in an array under the empty key
        assertTrue(bits[0].contains("/BitsPerComponent 1 /ColorSpace [ /Indexed /DeviceRGB 1 <FFFFFF000000> ] "
                + "/Filter [ /CCITTFaxDecode ] /Height 8 /Width 32 / [ << / true >> ]"), bits[0]);
        // decoded with the parameters meant, black is 1: the image's 0 bits (its black) are the palette's black
        COSDictionary g4 = new COSDictionary();
        // K -1 selects Group 4 coding, and BlackIs1 true makes 1 bits black.
        g4.setInt(COSName.K, -1);
        g4.setInt(COSName.COLUMNS, 32);
        g4.setInt(COSName.ROWS, 8);
        g4.setBoolean(COSName.BLACK_IS_1, true);
        COSDictionary dict = new COSDictionary();
        dict.setItem(COSName.FILTER, COSName.CCITTFAX_DECODE);
        dict.setItem(COSName.DECODE_PARMS, g4);
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        FilterFactory.INSTANCE.getFilter(COSName.CCITTFAX_DECODE).decode(new ByteArrayInputStream(bytes(bits[1])),
                decoded, dict, 0);
        byte[] expected = bilevel().getPixelData();
        for (int i = 0; i < expected.length; i++) {
            // The decoder returns the source bytes inverted: with BlackIs1, the image's 0 bits
            // come back as 1.
            expected[i] = (byte) ~expected[i];
        }
        assertArrayEquals(expected, decoded.toByteArray());

        for (String name : names) {
            // The image streams are disposed once the test is done with them.
            images.get(name).getImageProvider().getImageStream().dispose();
        }
    }

    @Test
    void aMaskIsLabelledWithTheCodecOfItsData() throws Exception {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfImageManager images = doc.getResources().getImages();
        images.getCompressors().add(new AtalaImageCompressor());
        AtalaImage grayAlpha = new AtalaImage(16, 8, PixelFormat.PIXEL_16BPP_GRAY_ALPHA);
        // 0x80 in every byte sets both gray and alpha to 128.
        Arrays.fill(grayAlpha.getPixelData(), (byte) 0x80);
        images.add("Alpha", images.fromImage(grayAlpha, null));
        // a JPEG image with a 1-bit mask in CCITT G4
        PdfImageResource jpeg = images.fromImage(new AtalaImage(32, 8, PixelFormat.PIXEL_8BPP_GRAYSCALE), null);
        PdfImageResource bits = images.fromImage(bilevel(), null);
        // The masked resource takes its info from the JPEG image and carries the bilevel image's
        // stream as its mask.
        images.add("Masked", new PdfImageResource(jpeg.getImageInfo(), new PdfCompressedImageStreamProvider(
                jpeg.getImageProvider().getImageStream(), bits.getImageProvider().getImageStream())));
        for (String name : new String[] { "Alpha", "Masked" }) {
            PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 100, 100));
            page.getDrawingList().add(new PdfImageShape(name, new PdfBounds(0, 0, 32, 8)));
            doc.getPages().add(page);
        }
        String file = PdfGeneratedDocumentTest.save(doc, null);
        // the alpha samples are JPEG, as the compressor writes them
        String[] alpha = imageObjects(file).stream().filter(o -> o[0].endsWith("/DCTDecode ] /Height 8 /Width 16"))
                .findFirst().get();
        // The gray of 0x80 survives JPEG to within 4.
        assertEquals(0x80, ImageIO.read(new ByteArrayInputStream(bytes(alpha[1]))).getRaster().getSample(5, 5, 0), 4);
        // the 1-bit mask gets the CCITT decode parameters (their keys hidden) though the image is JPEG
        assertTrue(file.replaceAll("\\s+", " ").contains("/Filter [ /CCITTFaxDecode ] /Height 8 /Width 32 / [ << / true >> ]"));
        images.get("Alpha").getImageProvider().getImageStream().dispose();
        jpeg.getImageProvider().getImageStream().dispose();
        bits.getImageProvider().getImageStream().dispose();
    }

    @Test
    void aSecondImageOnAPageGetsTheSameHiddenLocalNameAndAnImageNoCompressorTakesIsRefused() {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfImageManager images = doc.getResources().getImages();
        // With no compressor, no image is taken. Once one is registered, an object that is not an
        // image is still refused.
        assertThrows(PdfException.class, () -> images.fromImage(gray(), null));
        images.getCompressors().add(new AtalaImageCompressor());
        assertThrows(PdfException.class, () -> images.fromImage("not an image", null));

        images.add("A", images.fromImage(gray(), null));
        images.add("B", images.fromImage(bilevel(), null));
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 100, 100));
        page.getDrawingList().add(new PdfImageShape("A", new PdfBounds(0, 0, 10, 10)));
        page.getDrawingList().add(new PdfImageShape("B", new PdfBounds(0, 0, 10, 10)));
        doc.getPages().add(page);
        // NameSequence line 46 formats every local name with a hidden (empty) pattern: "" is taken by A
        assertThrows(IllegalArgumentException.class, () -> PdfGeneratedDocumentTest.save(doc, null));
        images.get("A").getImageProvider().getImageStream().dispose();
        images.get("B").getImageProvider().getImageStream().dispose();
    }
}
