package com.ixleza.imaging.codec.office;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;

import com.ixleza.io.ByteArrayImageInputStream;

class OfficeDetectorTest {
    static final String ODT_MIME = "application/vnd.oasis.opendocument.text";

    /**
     * The other office tests reuse these static builders to feed the detectors in-memory streams.
     */
    static ImageInputStream stream(byte[] data) {
        return new ByteArrayImageInputStream(data);
    }

    static ImageInputStream text(String s) {
        return stream(s.getBytes(StandardCharsets.UTF_8));
    }

    /** A zip whose entries are deflated, except the first if {@code storeFirst}. */
    static byte[] zip(boolean storeFirst, String... namesAndContents) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // Arguments come in name, content pairs. An odd count fails on the missing content.
            for (int i = 0; i < namesAndContents.length; i += 2) {
                byte[] data = namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8);
                ZipEntry entry = new ZipEntry(namesAndContents[i]);
                // A stored entry needs its size and CRC before putNextEntry. ZipOutputStream
                // refuses a STORED entry without them.
                if (i == 0 && storeFirst) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    entry.setMethod(ZipEntry.STORED);
                    entry.setSize(data.length);
                    entry.setCrc(crc.getValue());
                }
                zip.putNextEntry(entry);
                zip.write(data);
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    static byte[] docx() throws IOException {
        // Just enough of a package to be told apart by its part name: a content-types entry and
        // the main document part.
        return zip(false, "[Content_Types].xml", "<Types/>", "word/document.xml", "<w:document/>");
    }

    static byte[] xlsx() throws IOException {
        return zip(false, "[Content_Types].xml", "<Types/>", "xl/workbook.xml", "<workbook/>");
    }

    /** An OLE compound file header with the given bytes at the subtype offset 512. */
    static byte[] ole(int... subtype) {
        // 1024 bytes, so the subtype at 512 and the bytes after it lie inside the data. Everything
        // else stays zero.
        byte[] data = new byte[1024];
        byte[] magic = {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1};
        System.arraycopy(magic, 0, data, 0, 8);
        for (int i = 0; i < subtype.length; i++) {
            data[512 + i] = (byte) subtype[i];
        }
        return data;
    }

    static byte[] legacyWord() {
        return ole(0xEC, 0xA5, 0xC1, 0x00);
    }

    static byte[] legacyExcel() {
        return ole(0x09, 0x08, 0x10, 0x00, 0x00, 0x06, 0x05, 0x00);
    }

    @Test
    void recognisesTheOfficeFormats() throws Exception {
        ImageInputStream docx = stream(docx());
        assertTrue(OfficeDetector.isOfficeOpenXml(docx, "word/document.xml"));
        // each check leaves the stream at its start for the next one
        ImageInputStream xlsx = stream(xlsx());
        assertFalse(OfficeDetector.isOfficeOpenXml(xlsx, "word/document.xml"));
        assertTrue(OfficeDetector.isOfficeOpenXml(xlsx, "xl/workbook.xml"));

        ImageInputStream doc = stream(legacyWord());
        assertTrue(OfficeDetector.isLegacySubtype(doc, 0xECA5C100));
        assertEquals(0, doc.getStreamPosition());
        // The same stream, left at 0 by the last check, is tested against another subtype.
        assertFalse(OfficeDetector.isLegacySubtype(doc, 650787738341475584L));
        assertTrue(OfficeDetector.isLegacySubtype(stream(legacyExcel()), 650787738341475584L));

        // Only the opening brace and the first control word decide the result.
        assertTrue(OfficeDetector.isRtf(text("{\\rtf1\\ansi Hello}")));

        // the Office 2003 XML processing instruction's target is a hidden (empty) string: nothing matches it
        String wordml = "<?xml version=\"1.0\"?><?mso-application progid=\"Word.Document\"?><w:wordDocument xmlns:w=\"urn:w\"/>";
        assertFalse(OfficeDetector.isOfficeXml(text(wordml), "Word.Document"));

        // the name of the ODF mimetype entry is a hidden (empty) string: no entry matches it
        byte[] odt = zip(true, "mimetype", ODT_MIME, "content.xml", "<office:document-content/>");
        // The mimetype entry is written first and stored rather than deflated, as an OpenDocument
        // package places it, so the package itself is well formed.
        assertFalse(OfficeDetector.isOasisContentType(stream(odt), new MimeType(ODT_MIME)));

        // One plain-text stream goes through every detector in turn. Each must refuse it and leave
        // it readable for the next.
        ImageInputStream plain = text("just some plain text, no markup");
        assertFalse(OfficeDetector.isRtf(plain));
        assertFalse(OfficeDetector.isLegacySubtype(plain, 0xECA5C100));
        assertFalse(OfficeDetector.isOfficeXml(plain, "Word.Document"));
        assertFalse(OfficeDetector.isOfficeOpenXml(plain, "word/document.xml"));
    }

    @Test
    void decodersCheckTheirFormats() throws Exception {
        // The converter path is used only for conversion, so an unusable one does not affect
        // format checks.
        ExcelDecoder excel = new ExcelDecoder("no-converter");
        assertTrue(excel.isValidFormat(stream(legacyExcel())));
        // Both inputs are OLE containers. Only the subtype bytes at 512 tell them apart.
        assertFalse(excel.isValidFormat(stream(legacyWord())));
        // its Office Open XML entry name is a hidden (empty) string (ExcelDecoder line 55): an .xlsx is not found
        assertFalse(excel.isValidFormat(stream(xlsx())));

        // the ODF MIME type is a hidden (empty) string that does not parse (WordDecoder line 62): every input fails
        WordDecoder word = new WordDecoder("no-converter");
        // Zip, OLE and plain-text inputs all fail the same way, with the parse error as the
        // IOException's cause.
        for (byte[] input : new byte[][] {docx(), legacyWord(), "{\\rtf1}".getBytes(StandardCharsets.US_ASCII)}) {
            IOException e = assertThrows(IOException.class, () -> word.isValidFormat(stream(input)));
            assertInstanceOf(MimeTypeParseException.class, e.getCause());
        }
    }

    @Test
    void rejectsWhatIsNotTheirFormat() throws Exception {
        // \rtf must be the first control word
        assertFalse(OfficeDetector.isRtf(text("{\\par\\rtf1}")));
        // An empty stream is refused rather than failing at the end of input.
        assertFalse(OfficeDetector.isRtf(text("")));
        // A backslash in text that does not open with a brace is not taken as RTF.
        assertFalse(OfficeDetector.isRtf(text("saved in C:\\")));
        // a short file is no OLE file, and an OLE header of another subtype is not the one asked for
        assertFalse(OfficeDetector.isLegacySubtype(text("abcdefgh"), 0xECA5C100));
        assertFalse(OfficeDetector.isLegacySubtype(stream(legacyExcel()), 0xECA5C100));
        // bytes that are not UTF-8 (MalformedByteSequenceException) and XML that is not well-formed
        assertFalse(OfficeDetector.isOfficeXml(stream(legacyWord()), "Word.Document"));
        // Mismatched tags: a parse error gives false, not an exception.
        assertFalse(OfficeDetector.isOfficeXml(text("<a><b></a>"), "Word.Document"));
        // not a zip
        assertFalse(OfficeDetector.isOasisContentType(stream(legacyWord()), new MimeType(ODT_MIME)));
    }
}
