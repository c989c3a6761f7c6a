/*
 * Parses a TrueType font file once, in the constructor, and caches what the font dictionary needs:
 * names, embedding permission, bounding box, italic angle, weight, pitch and a width table for
 * WinAnsiEncoding codes. toMLPdfFont later builds a simple TrueType font dictionary and font
 * descriptor from these cached values. The raw bytes are kept in a deferred stream. That stream
 * becomes the FontFile2 entry only when the embed flag is set and the manager's policy answers
 * EMBED. Equality rests on that font data and the embed flag.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.DeferredStream;
import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.pdfdoc.midlevel.truetypeparser.HeadTable;
import com.ixleza.pdfdoc.midlevel.truetypeparser.NameRecord;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFont;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;


/**
 * A TrueType font from its font file (read with the library's TrueType parser), used as a simple font in
 * WinAnsiEncoding.
 * The whole file is embedded when the font asks for it and the font manager's embedding policy allows it.
 */
class PdfTrueTypeFontResource extends PdfFontResource {
    /**
     * Wraps the original bytes; it is the FontFile2 entry and the basis of equals and hashCode.
     */
    private final DeferredStream fontFile;
    private final boolean embed;
    private final String family;
    private final String subFamily;
    private final String postScriptName;
    private final PdfFontEmbeddingPermission permission;
    private final double[] bounds;
    private final double italicAngle;
    private final double capHeight;
    private final int weightClass;
    private final boolean fixedPitch;
    private final PdfFontMetrics metrics;

    PdfTrueTypeFontResource(byte[] data, boolean embed) throws IOException {
        this.embed = embed;
        // The bytes are wrapped in two separate streams, so parsing the font has its own read
        // position apart from the stream kept for embedding.
        fontFile = new DeferredStream(new ByteArrayImageInputStream(data), true);
        final TrueTypeFont font = new TrueTypeFont(new ByteArrayImageInputStream(data));
        family = valueOf(font.getParser().getFontFamily());
        subFamily = valueOf(font.getParser().getFontSubfamily());
        postScriptName = valueOf(font.getParser().getFontPostScriptNameRecord());
        permission = PdfFontEmbeddingPermission.fromFsType(font.getOs2().fsType);
        weightClass = font.getOs2().usWeightClass;
        HeadTable head = font.getHead();
        // The head table's bounds, converted to PDF glyph space, in the order xMin, yMin, xMax,
        // yMax that FontBBox uses.
        bounds = new double[] { font.toPdfFontSpaceUnits(head.xMin), font.toPdfFontSpaceUnits(head.yMin),
                font.toPdfFontSpaceUnits(head.xMax), font.toPdfFontSpaceUnits(head.yMax) };
        // the post table's italic angle is a 16.16 fixed-point number
        italicAngle = font.getPost().italicAngle / 65536.0;
        fixedPitch = font.getPost().isFixedPitch != 0;

        EncodingMapper mapper = CodePointGlyphNameMapper.winAnsi();
        final double[] widths = new double[256];
        // For each WinAnsi code, stores the width of the glyph that its Unicode character maps to.
        // A code with no Unicode value, or whose character has no glyph (glyph id 0), gets width
        // 0, so measureText gives it no room. The 256 slots cover every single-byte code.
        for (int code = mapper.getFirstChar(); code <= mapper.getLastChar(); code++) {
            int unicode = mapper.mapPdfCharToUnicode((char) code);
            widths[code] = unicode < 0 || font.mapToGlyphId((char) unicode) == 0 ? 0
                    : font.pdfFontSpaceCharWidth((char) unicode);
        }
        metrics = new PdfFontMetrics(font.toPdfFontSpaceUnits(font.getHhead().ascender),
                font.toPdfFontSpaceUnits(font.getHhead().descender), font.toPdfFontSpaceUnits(font.getHhead().lineGap),
                mapper) {
            @Override
            protected double getCodeWidth(char pdfChar) {
                // Codes beyond the table have no width.
                return pdfChar < widths.length ? widths[pdfChar] : 0;
            }
        };
        // the OS/2 fields read here end before the cap height: the ascent stands for it
        capHeight = metrics.getAscent();
    }

    /**
     * A missing name record yields null, which then stands as the family, subfamily or PostScript
     * name.
     */
    private static String valueOf(NameRecord record) {
        return record == null ? null : record.value;
    }

    @Override
    public PdfFontMetrics getMetrics() {
        return metrics;
    }

    @Override
    public String getFontFamily() {
        return family;
    }

    @Override
    public String getFontSubFamily() {
        return subFamily;
    }

    @Override
    public String getFontEmbeddingName() {
        return postScriptName;
    }

    /**
     * A simple TrueType font dictionary: WinAnsiEncoding, the widths of its codes, and a font descriptor that
     * holds the font file when it is embedded.
     */
    @Override
    @AtalaInternal
    public CryptFilterDictionary toMLPdfFont(PdfFontManager fonts) {
        EncodingMapper mapper = metrics.getEncodingMapper();
        ArrayList<Double> widths = new ArrayList<Double>();
        // One width per code from FirstChar to LastChar, in order, as the Widths array requires.
        for (int code = mapper.getFirstChar(); code <= mapper.getLastChar(); code++) {
            widths.add(metrics.getCodeWidth((char) code));
        }
        CryptFilterDictionary descriptor = new CryptFilterDictionary();
        descriptor.getExtraEntries().put("Type", PdfName2.fromString("FontDescriptor"));
        descriptor.getExtraEntries().put("FontName", PdfName2.fromString(postScriptName));
        // PDF flag bits: 32 is Nonsymbolic, 1 is FixedPitch and 64 is Italic. For example, a
        // fixed-pitch italic font gets 32 | 1 | 64 = 97.
        descriptor.getExtraEntries().put("Flags", 32 | (fixedPitch ? 1 : 0) | (italicAngle != 0 ? 64 : 0));
        descriptor.getExtraEntries().put("FontBBox", bounds);
        descriptor.getExtraEntries().put("ItalicAngle", italicAngle);
        descriptor.getExtraEntries().put("Ascent", metrics.getAscent());
        descriptor.getExtraEntries().put("Descent", metrics.getDescent());
        descriptor.getExtraEntries().put("CapHeight", capHeight);
        // the usual estimate of the dominant vertical stem width from the weight class
        descriptor.getExtraEntries().put("StemV", Math.round(10 + 220 * (weightClass - 50) / 900.0));
        // The policy is consulted only when the font was created to be embedded. Without FontFile2
        // the descriptor carries metrics only, and readers must supply the font themselves.
        if (embed && fonts.getEmbeddingPolicy(this, permission) == PdfFontEmbeddingPolicy.EMBED) {
            descriptor.getExtraEntries().put("FontFile2", fontFile);
        }
        CryptFilterDictionary font = new CryptFilterDictionary();
        font.getExtraEntries().put("Type", PdfName2.fromString("Font"));
        font.getExtraEntries().put("Subtype", PdfName2.fromString("TrueType"));
        font.getExtraEntries().put("BaseFont", PdfName2.fromString(postScriptName));
        font.getExtraEntries().put("FirstChar", mapper.getFirstChar());
        font.getExtraEntries().put("LastChar", mapper.getLastChar());
        font.getExtraEntries().put("Widths", widths);
        font.getExtraEntries().put("Encoding", PdfName2.fromString(mapper.getEncodingName()));
        font.getExtraEntries().put("FontDescriptor", descriptor);
        return font;
    }

    /**
     * Fonts from the same font data, embedded alike, are one font.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PdfTrueTypeFontResource)) {
            return false;
        }
        PdfTrueTypeFontResource other = (PdfTrueTypeFontResource) obj;
        // Equal only when both the embed flag and the font streams match, so the same data loaded
        // once embedded and once not yields two distinct resources.
        return embed == other.embed && fontFile.fontStreamsMatch(other.fontFile);
    }

    @Override
    public int hashCode() {
        // Hashes the font data only. Resources that differ just in their embed flag share a hash.
        return fontFile.hashCode();
    }
}
