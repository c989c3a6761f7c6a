/*
 * Tests AtalaImageCompressor both as a factory of documents, image resources and image shapes, and
 * as a compressor that offers and writes codecs per pixel format. Small images are built in code,
 * placed in generated documents and saved. The PDF text is then checked by regular expressions
 * after squeezing whitespace. Stored streams are read back and decoded with ImageIO, an Inflater,
 * or PDFBox's CCITT filter, and the samples are compared. Other tests cover the codec lists for
 * each format and use, the failures of unsupported codecs, and the pass-through of a ready JPEG.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocumentTest;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfDctImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.TempFileStreamProvider;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.FilterFactory;
import org.junit.jupiter.api.Test;

/**
 * BRIDGE: AtalaImageCompressor makes a document with its compressors, adds images to it as compressed image
 * resources and places them on pages; as a compressor it offers and writes the codecs of each pixel format.
 */
class AtalaImageCompressorTest {

    /**
     * Makes a 20 x 12 image whose bytes run blue, green, red. Blue is i % 60 * 4 for byte offsets
     * 0, 3, ..., 57, giving 0 to 228 in steps of 12. Green is 50 and red is 250, the value later
     * read back at pixel (7, 6).
     */
    static AtalaImage rgb() {
        AtalaImage img = new AtalaImage(20, 12, PixelFormat.PIXEL_24BPP_BGR);
        byte[] d = img.getPixelData();
        for (int i = 0; i < d.length; i += 3) {
            d[i] = (byte) (i % 60 * 4);
            d[i + 1] = 50;
            d[i + 2] = (byte) 250;
        }
        return img;
    }

    /**
     * Makes a 16 x 4 one-bit image in which each byte is 0x81 plus its index: byte 0 is 0x81 and
     * byte 1 is 0x82. No two bytes are equal, so inversion and byte reordering both show up in
     * comparisons.
     */
    static AtalaImage bilevel(PaletteType palette) {
        AtalaImage img = new AtalaImage(16, 4, PixelFormat.PIXEL_1BPP_INDEXED);
        img.setPalette(new Palette(palette));
        byte[] d = img.getPixelData();
        for (int i = 0; i < d.length; i++) {
            d[i] = (byte) (0x81 + i);
        }
        return img;
    }

    /**
     * Reads a stored stream whole with readFully from its current position, then releases and
     * disposes it in finally even when reading fails. Each stream can therefore be read only once
     * through this helper.
     */
    static byte[] stored(StoredStream stream) throws Exception {
        ImageOutputStream s = stream.acquire();
        try {
            byte[] data = new byte[(int) s.length()];
            s.readFully(data);
            return data;
        } finally {
            stream.release();
            stream.dispose();
        }
    }

    /**
     * Flate data in a PDF carry a zlib header, which InflaterInputStream expects by default.
     */
    static byte[] inflate(byte[] data) throws Exception {
        return new InflaterInputStream(new ByteArrayInputStream(data)).readAllBytes();
    }

    /**
     * Compresses without a document, into a fresh temp-file provider. Only DCT is given details, a
     * quality of 90; every other codec gets null.
     */
    static PdfCompressedImageStreamProvider compress(AtalaImage image, PdfImageCodec codec) {
        return new AtalaImageCompressor().compress(image, new TempFileStreamProvider(),
                new PdfImageCompression(codec, codec == PdfImageCodec.DCT ? new PdfDctImageCodecDetails(90) : null));
    }

    @Test
    void anRgbAndA1BitImageArePlacedAtTheirSizeInPointsAsCompressedResources() throws Exception {
        // The order of compressors matters: AtalaImageCompressor comes first and the JPEG stream
        // compressor second.
        PdfGeneratedDocument doc = AtalaImageCompressor.createDocument();
        GlobalResources res = doc.getResources();
        assertEquals(2, res.getImages().getCompressors().size());
        assertTrue(res.getImages().getCompressors().get(0) instanceof AtalaImageCompressor);
        assertTrue(res.getImages().getCompressors().get(1) instanceof AtalaJpegStreamCompressor);

        // the RGB image has a colour profile: it becomes a colour space resource the image's data are in
        AtalaImage rgb = rgb();
        // With a colour profile attached, the image's colour space becomes an ICCBased resource
        // rather than DeviceRGB.
        rgb.setColorProfile(ColorProfile.fromSrgb());
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 100, 100));
        page.getDrawingList().add(AtalaImageCompressor.createImageShapeAt(res, rgb, 10, 20));
        doc.getPages().add(page);
        // the image and colour space names come from the hidden NameSequence format: both are ""
        assertTrue(res.getImages().contains("") && res.getColorSpaces().contains(""));
        // The same generated name is used to fetch the image resource again.
        PdfImageResource image = res.getImages().get("");
        assertEquals(PdfImageCodec.DCT, image.getImageInfo().getCompression().getCodec());
        // a second generated image name is "" again, which is taken
        assertThrows(IllegalArgumentException.class,
                () -> AtalaImageCompressor.addImageResource(res, bilevel(PaletteType.BLACK_AND_WHITE)));

        // The content stream must translate to (10, 20), scale to 15 x 9 points, draw the image,
        // then undo both. 0.06667 is 1/15 and 0.11111 is 1/9, which restores the matrix for later
        // drawing.
        String file = PdfGeneratedDocumentTest.save(doc, null);
        // Whitespace is squeezed to single spaces so the patterns do not depend on how the writer
        // breaks lines.
        String squeezed = file.replaceAll("\\s+", " ");
        // 96 dpi: 20 x 12 pixels are 15 x 9 points, moved to (10, 20)
        assertTrue(PdfGeneratedDocumentTest.streams(file).contains(
                "1 0 0 1 10 20 cm\n15 0 0 9 0 0 cm\n/ Do\n0.06667 0 0 0.11111 0 0 cm\n1 0 0 1 -10 -20 cm\n"),
                PdfGeneratedDocumentTest.streams(file).toString());
        // The group captures the object number of the ICC stream, so the next pattern can find
        // that object.
        Matcher iccRef = Pattern.compile("/BitsPerComponent 8 /ColorSpace \\[ /ICCBased (\\d+) 0 R \\] "
                + "/Filter \\[ /DCTDecode \\] /Height 12 /Width 20 ").matcher(squeezed);
        assertTrue(iccRef.find());
        // the profile, Flate compressed, with its three components
        assertTrue(Pattern.compile(" " + iccRef.group(1) + " 0 obj << /Length \\d+ /Alternate /DeviceRGB "
                + "/AtalCS /ICCBased /Filter \\[ /FlateDecode \\] /N 3 >> stream").matcher(squeezed).find());
        // The DCT stream is a JPEG file, so ImageIO can decode it directly.
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(
                stored(image.getImageProvider().getImageStream())));
        // Shifting right 16 and masking with 0xFF takes the red of the ARGB value, and a delta of
        // 8 allows for JPEG loss.
        assertEquals(250, decoded.getRGB(7, 6) >> 16 & 0xFF, 8);

        // the 1-bit image, in a document of its own: CCITT G4, the size of its 16 x 4 pixels
        PdfGeneratedDocument second = AtalaImageCompressor.createDocument();
        AtalaImage bits = bilevel(PaletteType.BLACK_AND_WHITE);
        PdfGeneratedPage bitsPage = new PdfGeneratedPage(new PdfBounds(0, 0, 100, 100));
        bitsPage.getDrawingList().add(AtalaImageCompressor.createImageShape(second.getResources(), bits));
        second.getPages().add(bitsPage);
        // At 96 dpi, 16 x 4 pixels are 16 * 72 / 96 = 12 by 4 * 72 / 96 = 3 points.
        assertEquals(new PdfBounds(0, 0, 12, 3).toString(), AtalaImageCompressor.imageSize(bits).toString());
        String bitsFile = PdfGeneratedDocumentTest.save(second, null).replaceAll("\\s+", " ");
        // A bilevel image with a palette is written as Indexed DeviceRGB with two entries and
        // CCITT G4 compression.
        assertTrue(bitsFile.contains("/BitsPerComponent 1 /ColorSpace [ /Indexed /DeviceRGB 1 <FFFFFF000000> ] "
                + "/Filter [ /CCITTFaxDecode ] /Height 4 /Width 16"), bitsFile);
        // Called only to release and dispose the image's temp stream.
        stored(second.getResources().getImages().get("").getImageProvider().getImageStream());

        // a 32-bit BGRA image: its colour as DCT, its alpha as the DCT soft mask
        PdfGeneratedDocument third = AtalaImageCompressor.createDocument();
        // Bytes run blue, green, red, alpha: red is set to 250 and alpha to 128, while blue and
        // green stay 0.
        AtalaImage bgra = new AtalaImage(20, 12, PixelFormat.PIXEL_32BPP_BGRA);
        byte[] d = bgra.getPixelData();
        for (int i = 0; i < d.length; i += 4) {
            d[i + 2] = (byte) 250;
            d[i + 3] = (byte) 128;
        }
        PdfGeneratedPage bgraPage = new PdfGeneratedPage(new PdfBounds(0, 0, 100, 100));
        bgraPage.getDrawingList().add(AtalaImageCompressor.createImageShape(third.getResources(), bgra));
        third.getPages().add(bgraPage);
        String bgraFile = PdfGeneratedDocumentTest.save(third, null).replaceAll("\\s+", " ");
        // The group captures the soft mask's object number, which must be an 8-bit DeviceGray
        // image.
        Matcher smask = Pattern.compile("/ColorSpace /DeviceRGB /Filter \\[ /DCTDecode \\] /Height 12 /SMask (\\d+) 0 R /Width 20 ")
                .matcher(bgraFile);
        assertTrue(smask.find(), bgraFile);
        assertTrue(Pattern.compile(" " + smask.group(1) + " 0 obj << /Length \\d+ /Type /XObject /Subtype /Image "
                + "/BitsPerComponent 8 /ColorSpace /DeviceGray ").matcher(bgraFile).find());
        // the data of both, decoded here: the alpha plane and the red of the colour
        PdfCompressedImageStreamProvider data = third.getResources().getImages().get("").getImageProvider();
        // The mask is also written as DCT, so ImageIO decodes it, and alpha 128 is checked within
        // 8.
        BufferedImage alpha = ImageIO.read(new ByteArrayInputStream(stored(data.getMaskStream())));
        assertEquals(128, alpha.getRaster().getSample(7, 6, 0), 8);
        assertEquals(250, ImageIO.read(new ByteArrayInputStream(stored(data.getImageStream()))).getRGB(7, 6) >> 16 & 0xFF, 8);
    }

    @Test
    void theCodecsOfferedDependOnTheFormatAndTheUse() {
        AtalaImageCompressor compressor = new AtalaImageCompressor();
        // Codec lists are in order of preference: the first entry is the one a resource is made
        // with.
        assertEquals(List.of(PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE),
                compressor.canCompress(rgb(), ImageHandlingSkill.Storage));
        assertEquals(List.of(PdfImageCodec.CCITT_GROUP_4, PdfImageCodec.FLATE, PdfImageCodec.NONE),
                compressor.canCompress(bilevel(PaletteType.BLACK_AND_WHITE), ImageHandlingSkill.Storage));
        assertEquals(List.of(PdfImageCodec.FLATE, PdfImageCodec.NONE),
                compressor.canCompress(new AtalaImage(2, 2, PixelFormat.PIXEL_16BPP_GRAYSCALE), ImageHandlingSkill.Storage));
        assertNull(compressor.canCompress(rgb(), ImageHandlingSkill.Transport));
        assertNull(compressor.canCompress(rgb(), ImageHandlingSkill.Presentation));
        // A value that is not an AtalaImage gives null, not an exception.
        assertNull(compressor.canCompress("not an image", ImageHandlingSkill.Storage));
        // 48-bit colour is offered for presentation only; the manager asks the uses in turn
        AtalaImage deep = new AtalaImage(2, 2, PixelFormat.PIXEL_48BPP_BGR);
        // A 48-bit image gets null for storage.
        assertNull(compressor.canCompress(deep, ImageHandlingSkill.Storage));
        assertEquals(List.of(PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE),
                compressor.canCompress(deep, ImageHandlingSkill.Presentation));
        // A created document's image manager makes the 48-bit image with DCT, the first codec of
        // the presentation list. The unread stream is disposed to remove its temp file.
        PdfImageResource resource = AtalaImageCompressor.createDocument().getResources().getImages().fromImage(deep, null);
        assertEquals(PdfImageCodec.DCT, resource.getImageInfo().getCompression().getCodec());
        resource.getImageProvider().getImageStream().dispose();
        // no JPEG 2000 or JBIG2 encoder passes: the class names they are checked against are hidden
        // (AtalaImageCompressor lines 136 and 147)
        assertThrows(PdfException.class, () -> new AtalaImageCompressor(new com.ixleza.imaging.codec.ImageEncoder() {
            @Override
            public void save(ImageOutputStream stream, AtalaImage image, com.ixleza.imaging.ProgressEventHandler p) {
            }
        }, null));
    }

    @Test
    void eachCodecWritesTheSamplesInPdfOrder() throws Exception {
        // Flate: BGR becomes RGB
        byte[] rgb = inflate(stored(compress(rgb(), PdfImageCodec.FLATE).getImageStream()));
        byte[] bgr = rgb().getPixelData();
        assertEquals(bgr.length, rgb.length);
        for (int i = 0; i < bgr.length; i += 3) {
            assertEquals(bgr[i + 2], rgb[i]);
            assertEquals(bgr[i], rgb[i + 2]);
        }
        // none: 16-bit gray samples become big-endian
        AtalaImage gray16 = new AtalaImage(2, 1, PixelFormat.PIXEL_16BPP_GRAYSCALE);
        // The two samples are stored low byte first as 1, 2 and 3, 4, so big-endian order gives 2,
        // 1, 4, 3.
        System.arraycopy(new byte[] { 1, 2, 3, 4 }, 0, gray16.getPixelData(), 0, 4);
        assertArrayEquals(new byte[] { 2, 1, 4, 3 }, stored(compress(gray16, PdfImageCodec.NONE).getImageStream()));

        // a 1-bit image whose first palette entry is the brighter is written inverted (0 bits dark), and is
        // left as it was
        AtalaImage whiteFirst = bilevel(PaletteType.BLACK_AND_WHITE);
        Palette p = whiteFirst.getPalette();
        Color black = p.getEntry(0);
        // After the swap, entry 0 is the former entry 1 and entry 1 is black.
        p.setEntry(0, p.getEntry(1));
        p.setEntry(1, black);
        // Each written byte is the complement of the original: 0x81 becomes 0x7E.
        byte[] bits = inflate(stored(compress(whiteFirst, PdfImageCodec.FLATE).getImageStream()));
        byte[] original = bilevel(PaletteType.BLACK_AND_WHITE).getPixelData();
        // Compression inverts a copy, since the image's own pixel data are unchanged.
        assertArrayEquals(original, whiteFirst.getPixelData());
        for (int i = 0; i < original.length; i++) {
            assertEquals((byte) ~original[i], bits[i]);
        }
        // CCITT G4 codes the 0 bits black
        byte[] g4 = stored(compress(whiteFirst, PdfImageCodec.CCITT_GROUP_4).getImageStream());
        COSDictionary parms = new COSDictionary();
        // K = -1 selects pure two-dimensional G4 coding, and the column and row counts match the
        // 16 x 4 image.
        parms.setInt(COSName.K, -1);
        parms.setInt(COSName.COLUMNS, 16);
        parms.setInt(COSName.ROWS, 4);
        COSDictionary dict = new COSDictionary();
        dict.setItem(COSName.FILTER, COSName.CCITTFAX_DECODE);
        dict.setItem(COSName.DECODE_PARMS, parms);
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        FilterFactory.INSTANCE.getFilter(COSName.CCITTFAX_DECODE).decode(new ByteArrayInputStream(g4), decoded, dict, 0);
        // The decoded G4 bytes equal the inverted Flate bytes, so both codecs write the same bit
        // sense.
        assertArrayEquals(bits, decoded.toByteArray());

        // a codec the format has no writer for
        PdfException e = assertThrows(PdfException.class, () -> compress(rgb(), PdfImageCodec.CCITT_GROUP_4));
        // the message's text is hidden (AtalaImageCompressor line 558): only the codec is left
        assertEquals("CCITT_GROUP_4", e.getMessage());
        // JBIG2 stops at a hidden enum class name (line 375); its stream is released: one more release fails
        StoredStream[] made = new StoredStream[1];
        // The provider lambda keeps the stream it makes, so the test can check the stream after
        // compress fails. The failing release shows compress already released it, and dispose then
        // removes its temp file.
        assertThrows(PdfException.class, () -> new AtalaImageCompressor().compress(bilevel(PaletteType.BLACK_AND_WHITE),
                () -> made[0] = new TempFileStreamProvider().makeStream(), new PdfImageCompression(PdfImageCodec.JBIG2, null)));
        assertThrows(PdfException.class, made[0]::release);
        made[0].dispose();
    }

    @Test
    void aJpegStreamIsTakenAsItIsByTheSecondCompressor() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The JPEG is written by ImageIO from the same 20 x 12 image, so its header describes 20 x
        // 12 pixels, 8 bits and RGB.
        ImageIO.write(rgb().toBufferedImage(), "jpeg", jpeg);
        // An image input stream is not an AtalaImage, so the first compressor gives null and the
        // resource is made by the JPEG stream compressor.
        PdfImageResource resource = AtalaImageCompressor.createDocument().getResources().getImages()
                .fromImage(new com.ixleza.io.ByteArrayImageInputStream(jpeg.toByteArray()), null);
        assertEquals(PdfImageCodec.DCT, resource.getImageInfo().getCompression().getCodec());
        assertEquals(20, resource.getImageInfo().getWidth());
        assertEquals(12, resource.getImageInfo().getHeight());
        assertEquals(8, resource.getImageInfo().getBitsPerChannel());
        assertSame(com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace.RGB,
                resource.getImageInfo().getColorSpace().getColorSpace());
        // The stored stream is byte for byte the JPEG given, with no re-encoding.
        assertArrayEquals(jpeg.toByteArray(), stored(resource.getImageProvider().getImageStream()));
    }
}
