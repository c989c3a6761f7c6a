package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import org.apache.pdfbox.pdmodel.font.encoding.GlyphList;

/**
 * Maps between the codes of a font's encoding (PDF characters), glyph names and Unicode. A code or name that
 * the encoding does not have maps to -1 or null; a character without a code is left out of a mapped string.
 * Glyph names are read as Unicode through the Adobe glyph list (and the ZapfDingbats list).
 */
public abstract class EncodingMapper {
    /**
     * PDFBox gives this name for a code point its glyph list lacks. It is treated as no name, so
     * it is not looked up in the encoding.
     */
    private static final String NOT_DEFINED = ".notdef";
    private final String encodingName;

    protected EncodingMapper(String encodingName) {
        this.encodingName = encodingName;
    }

    /**
     * @return the name of the predefined encoding, or null for a font's built-in encoding
     */
    public final String getEncodingName() {
        return encodingName;
    }

    /**
     * @return the predefined encoding on which this one is based
     */
    public String getBaseEncoding() {
        return encodingName;
    }

    public abstract int getFirstChar();

    public abstract int getLastChar();

    public abstract String mapPdfCharToGlyphName(char pdfChar);

    public abstract int mapGlyphNameToPdfChar(String glyphName);

    public int mapPdfCharToUnicode(char pdfChar) {
        String glyphName = mapPdfCharToGlyphName(pdfChar);
        if (glyphName == null) {
            return -1;
        }
        // The Adobe list is asked first, and ZapfDingbats only for names it lacks.
        String unicode = GlyphList.getAdobeGlyphList().toUnicode(glyphName);
        if (unicode == null) {
            unicode = GlyphList.getZapfDingbats().toUnicode(glyphName);
        }
        // Only the first code point is kept, so a name standing for several characters yields one.
        return unicode == null ? -1 : unicode.codePointAt(0);
    }

    public String mapPdfStringToUnicode(String pdfString, FontStringContext context) {
        StringBuilder unicode = new StringBuilder();
        // The context is not used here. Codes without Unicode are dropped, so the result can be
        // shorter than the input.
        for (int i = 0; i < pdfString.length(); i++) {
            int codePoint = mapPdfCharToUnicode(pdfString.charAt(i));
            if (codePoint >= 0) {
                unicode.appendCodePoint(codePoint);
            }
        }
        return unicode.toString();
    }

    public int mapUnicodeToPdfChar(char unicode) {
        // A char cannot hold a code point above U+FFFF, so each surrogate half is looked up alone.
        String glyphName = GlyphList.getAdobeGlyphList().codePointToName(unicode);
        int code = NOT_DEFINED.equals(glyphName) ? -1 : mapGlyphNameToPdfChar(glyphName);
        // When the Adobe name is missing or not in this encoding, the ZapfDingbats name is tried.
        if (code < 0) {
            glyphName = GlyphList.getZapfDingbats().codePointToName(unicode);
            code = NOT_DEFINED.equals(glyphName) ? -1 : mapGlyphNameToPdfChar(glyphName);
        }
        return code;
    }

    public String mapUnicodeToPdfString(String unicodeString, FontStringContext context) {
        StringBuilder pdfString = new StringBuilder();
        for (int i = 0; i < unicodeString.length(); i++) {
            int code = mapUnicodeToPdfChar(unicodeString.charAt(i));
            if (code >= 0) {
                // The code is assumed to fit in a char.
                pdfString.append((char) code);
            }
        }
        return pdfString.toString();
    }
}
