package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.DeferredStream;
import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.fontbox.ttf.CmapLookup;
import org.apache.fontbox.ttf.OS2WindowsMetricsTable;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;

/**
 * A TrueType font from its font file (read with Apache FontBox), used as a simple font in WinAnsiEncoding.
 * The whole file is embedded when the font asks for it and the font manager's embedding policy allows it.
 */
class PdfTrueTypeFontResource extends PdfFontResource {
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
        fontFile = new DeferredStream(new ByteArrayImageInputStream(data), true);
        try (TrueTypeFont font = new TTFParser().parse(new org.apache.pdfbox.io.RandomAccessReadBuffer(data))) {
            double scale = 1000.0 / font.getUnitsPerEm();
            family = font.getNaming().getFontFamily();
            subFamily = font.getNaming().getFontSubFamily();
            postScriptName = font.getNaming().getPostScriptName();
            OS2WindowsMetricsTable os2 = font.getOS2Windows();
            permission = os2 == null ? PdfFontEmbeddingPermission.INSTALLABLE
                    : PdfFontEmbeddingPermission.fromFsType(os2.getFsType());
            capHeight = os2 == null ? 0 : os2.getCapHeight() * scale;
            weightClass = os2 == null ? 400 : os2.getWeightClass();
            bounds = new double[] { font.getHeader().getXMin() * scale, font.getHeader().getYMin() * scale,
                    font.getHeader().getXMax() * scale, font.getHeader().getYMax() * scale };
            italicAngle = font.getPostScript().getItalicAngle();
            fixedPitch = font.getPostScript().getIsFixedPitch() != 0;

            EncodingMapper mapper = CodePointGlyphNameMapper.winAnsi();
            CmapLookup cmap = font.getUnicodeCmapLookup();
            final double[] widths = new double[256];
            for (int code = mapper.getFirstChar(); code <= mapper.getLastChar(); code++) {
                int unicode = mapper.mapPdfCharToUnicode((char) code);
                int glyph = unicode < 0 ? 0 : cmap.getGlyphId(unicode);
                widths[code] = glyph == 0 ? 0 : font.getAdvanceWidth(glyph) * scale;
            }
            metrics = new PdfFontMetrics(font.getHorizontalHeader().getAscender() * scale,
                    font.getHorizontalHeader().getDescender() * scale, font.getHorizontalHeader().getLineGap() * scale,
                    mapper) {
                @Override
                protected double getCodeWidth(char pdfChar) {
                    return pdfChar < widths.length ? widths[pdfChar] : 0;
                }
            };
        }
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
        for (int code = mapper.getFirstChar(); code <= mapper.getLastChar(); code++) {
            widths.add(metrics.getCodeWidth((char) code));
        }
        CryptFilterDictionary descriptor = new CryptFilterDictionary();
        descriptor.getExtraEntries().put("Type", PdfName2.fromString("FontDescriptor"));
        descriptor.getExtraEntries().put("FontName", PdfName2.fromString(postScriptName));
        descriptor.getExtraEntries().put("Flags", 32 | (fixedPitch ? 1 : 0) | (italicAngle != 0 ? 64 : 0));
        descriptor.getExtraEntries().put("FontBBox", bounds);
        descriptor.getExtraEntries().put("ItalicAngle", italicAngle);
        descriptor.getExtraEntries().put("Ascent", metrics.getAscent());
        descriptor.getExtraEntries().put("Descent", metrics.getDescent());
        descriptor.getExtraEntries().put("CapHeight", capHeight);
        // the usual estimate of the dominant vertical stem width from the weight class
        descriptor.getExtraEntries().put("StemV", Math.round(10 + 220 * (weightClass - 50) / 900.0));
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
        return embed == other.embed && fontFile.fontStreamsMatch(other.fontFile);
    }

    @Override
    public int hashCode() {
        return fontFile.hashCode();
    }
}
