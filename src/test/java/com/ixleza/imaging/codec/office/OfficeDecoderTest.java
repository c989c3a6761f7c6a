/*
 * Tests that the office adapter decoder refuses to build without a licence, and that the Word and
 * Excel converters and decoders throw IllegalArgumentException before any converter runs. It also
 * checks that the PdfDecoder base rasterises a generated two-page PDF: frame count, page sizes at
 * 96, 72 and 150 dpi, 24-bit BGR pixels, and the filled half.
 */
package com.ixleza.imaging.codec.office;

import static com.ixleza.imaging.codec.office.OfficeDetectorTest.docx;
import static com.ixleza.imaging.codec.office.OfficeDetectorTest.legacyExcel;
import static com.ixleza.imaging.codec.office.OfficeDetectorTest.stream;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.office.interop.excel.ExcelToPdfConverter;
import com.ixleza.imaging.codec.office.interop.word.WordToPdfConverter;
import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.licensing.IxlezaLicenseException;

class OfficeDecoderTest {
    // a program that does not exist: reaching Runtime.exec would fail with "Cannot run program"
    private static final String CONVERTER = "/nonexistent/office-to-pdf";

    /** A letter page, then a 300 x 200 pt page whose left half is filled black. */
    private static byte[] pdf() throws IOException {
        // The try-with-resources closes the document after its bytes are saved.
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage(PDRectangle.LETTER));
            PDPage page = new PDPage(new PDRectangle(300, 200));
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                // The rectangle covers x 0..150 of the 300-point width, so the left half is filled
                // and the right half is left blank.
                content.addRect(0, 0, 150, 200);
                content.fill();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    @Test
    void theOfficeDecoderRefusesWithoutALicence() {
        // Construction alone must raise the licence exception.
        assertThrows(IxlezaLicenseException.class, () -> new OfficeAdapterDecoder(CONVERTER));
    }

    @Test
    void conversionStopsAtTheHiddenTempFilePrefix() {
        // File.createTempFile(hidden "", ...) (WordToPdfConverter / ExcelToPdfConverter line 51): before the program
        IllegalArgumentException word = assertThrows(IllegalArgumentException.class,
                () -> new WordToPdfConverter(CONVERTER).exportToPdf(stream(docx())));
        // Only the Word message is checked; the other cases assert just the exception type.
        assertTrue(word.getMessage().startsWith("Prefix string \"\" too short"));
        assertThrows(IllegalArgumentException.class,
                () -> new ExcelToPdfConverter(CONVERTER).exportToPdf(stream(legacyExcel())));
        // the decoders behind the licence gate convert first, so they stop there too
        assertThrows(IllegalArgumentException.class, () -> new WordDecoder(CONVERTER).getFrameCount(stream(docx())));
        assertThrows(IllegalArgumentException.class,
                () -> new ExcelDecoder(CONVERTER).read(stream(legacyExcel()), 0, null));
    }

    @Test
    void thePdfDecoderRasterisesPages() throws Exception {
        byte[] pdf = pdf();
        // the office decoders' base, as they join it once their document is converted
        PdfDecoder decoder = new PdfDecoder() {
            // isValidFormat is stubbed to throw because the test calls the decoding methods
            // directly.
            public boolean isValidFormat(ImageInputStream in) {
                throw new UnsupportedOperationException();
            }
        };
        // Indexes are zero-based, so index 1 below is the 300 x 200 page.
        assertEquals(2, decoder.getFrameCount(stream(pdf)));

        ImageInfo info = decoder.getImageInfo(stream(pdf), 1);
        assertEquals(400, info.getWidth()); // 300 pt at 96 dpi
        // 200 pt × 96 / 72 = 266.67, which comes out as 266, not 267.
        assertEquals(266, info.getHeight());
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, info.getPixelFormat());

        AtalaImage image = decoder.read(stream(pdf), 1, null);
        assertEquals(400, image.getWidth());
        assertEquals(266, image.getHeight());
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, image.getPixelFormat());
        BufferedImage pixels = image.toBufferedImage();
        // At this size the filled half is pixels 0..199, so x 10 is black and x 390 white; the
        // mask drops the alpha byte.
        assertEquals(0x000000, pixels.getRGB(10, 100) & 0xFFFFFF);
        assertEquals(0xFFFFFF, pixels.getRGB(390, 100) & 0xFFFFFF);

        decoder.setResolution(72);
        // Without an index the first, letter page is read: 8.5 x 11 in at 72 dpi gives 612 x 792.
        AtalaImage first = decoder.read(stream(pdf), null);
        assertEquals(612, first.getWidth());
        assertEquals(792, first.getHeight());
        assertEquals(72, first.getResolution().getX());
        decoder.setResolution(150);
        // The set resolution is stored on each image read; X is checked at 72 and Y at 150.
        assertEquals(150, decoder.read(stream(pdf), 1, null).getResolution().getY());
    }
}
