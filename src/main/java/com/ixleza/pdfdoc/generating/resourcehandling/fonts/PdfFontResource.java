package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontMatcher;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.imageio.stream.ImageInputStream;

/**
 * A font held as a document resource: a standard 14 font, or a TrueType font from its font data.
 */
public abstract class PdfFontResource {

    public abstract PdfFontMetrics getMetrics();

    public abstract String getFontFamily();

    public abstract String getFontSubFamily();

    /**
     * @return the name under which the font is written into a PDF (its PostScript name)
     */
    public abstract String getFontEmbeddingName();

    /**
     * @return the font dictionary that a page's resources refer to
     */
    @AtalaInternal
    public abstract CryptFilterDictionary toMLPdfFont(PdfFontManager fonts);

    /**
     * @return the codes of the text in the font's encoding, one byte each, as a string operand shows them
     */
    @AtalaInternal
    public byte[] encodeText(String text) {
        // A fresh context per call, as in measureText.
        String codes = getMetrics().getEncodingMapper().mapUnicodeToPdfString(text, new FontStringContext());
        byte[] bytes = new byte[codes.length()];
        for (int i = 0; i < bytes.length; i++) {
            // Only the low 8 bits of each code are kept, so 0x141 is written as 0x41.
            bytes[i] = (byte) codes.charAt(i);
        }
        return bytes;
    }

    /**
     * @return the TrueType font of the file, to be embedded
     */
    public static PdfFontResource fromFile(PdfFontManager manager, String fileName) throws IOException {
        // The whole file is read into memory, and the font is always embedded.
        return new PdfTrueTypeFontResource(Files.readAllBytes(Paths.get(fileName)), true);
    }

    /**
     * @return the standard 14 font of the name, else the font of that full or embedding (PostScript) name
     *         among those of the manager's font aggregator (the operating system's font folders when it has
     *         none)
     * @throws FileNotFoundException when no font has the name
     */
    public static PdfFontResource fromFontName(PdfFontManager manager, String fontName) throws IOException {
        PdfFontResource standard = PdfStandardType1FontResource.fromStandardType1Name(fontName);
        if (standard != null) {
            return standard;
        }
        // The first lookup without an aggregator installs the operating system's aggregator on the
        // manager, and later lookups reuse it.
        if (manager.getFontAggregator() == null) {
            manager.setFontAggregator(FileSystemFontAggregator.makeOSDependentAggregator());
        }
        FontAggregator fonts = manager.getFontAggregator();
        // Checked again because the installed aggregator may still be null; the lookup then ends
        // in FileNotFoundException.
        if (fonts != null) {
            Iterator<FontInfo> found = FontMatcher.match(fonts, FontMatcher.matchFullNamePredicate(fontName)).iterator();
            // Full names are tried first, and embedding names only when no full name matches. The
            // first match found is used.
            if (!found.hasNext()) {
                found = FontMatcher.match(fonts, FontMatcher.matchEmbeddingNamePredicate(fontName)).iterator();
            }
            if (found.hasNext()) {
                return fromFile(manager, found.next().getPath());
            }
        }
        throw new FileNotFoundException("No font named " + fontName);
    }

    /**
     * @return the TrueType font read from the stream
     */
    public static PdfFontResource createFromImageStream(PdfFontManager manager, ImageInputStream stream,
            boolean embed) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reading starts at byte 0 regardless of the stream's position, and leaves the position at
        // the end of what was read.
        stream.seek(0);
        int count;
        while ((count = stream.read(buffer)) > 0) {
            data.write(buffer, 0, count);
        }
        return new PdfTrueTypeFontResource(data.toByteArray(), embed);
    }

    /**
     * @return the TrueType font whose font file is the stream's data as it holds it (unfiltered), to be
     *         embedded
     */
    @AtalaInternal
    public static PdfFontResource createFromPdfStream(PdfFontManager manager, PdfStream stream) {
        try {
            // The stream's declared length sets how many bytes are copied raw from its offset,
            // with no filters applied.
            byte[] data = new byte[stream.getLength().getIValue()];
            stream.getStream().seek(stream.getOffset());
            stream.getStream().readFully(data);
            return new PdfTrueTypeFontResource(data, true);
        } catch (IOException e) {
            throw new PdfException("Cannot read a font from a stream: " + e.getMessage(), e);
        }
    }
}
