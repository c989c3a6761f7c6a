package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.fontbox.afm.AFMParser;
import org.apache.fontbox.afm.CharMetric;
import org.apache.fontbox.afm.FontMetrics;
import org.apache.fontbox.util.BoundingBox;

/**
 * The metrics of a standard 14 font, read from its Adobe font metrics file (the files that Apache PDFBox
 * ships). Its leading fills the font's bounding box height beyond ascent and descent. The text fonts are
 * encoded with WinAnsiEncoding, Symbol and ZapfDingbats with their built-in encodings.
 */
public class PdfStandardType1FontMetrics extends PdfFontMetrics {
    private static final String AFM_FOLDER = "/org/apache/pdfbox/resources/afm/";
    /**
     * A cache by font name, shared by all callers. forFont is synchronized because it both reads
     * and fills this map.
     */
    private static final HashMap<String, PdfStandardType1FontMetrics> loaded =
            new HashMap<String, PdfStandardType1FontMetrics>();
    private final FontMetrics afm;

    private PdfStandardType1FontMetrics(FontMetrics afm, double ascent, double descent, EncodingMapper mapper) {
        // Leading is whatever the bounding box height leaves beyond ascent minus descent, and
        // never negative. A box 1000 high with ascent 718 and descent -207 leaves 75.
        super(ascent, descent, Math.max(0, afm.getFontBBox().getHeight() - (ascent - descent)), mapper);
        this.afm = afm;
    }

    /**
     * @return the metrics of the standard font, or null when the name is not one of them
     */
    static synchronized PdfStandardType1FontMetrics forFont(String name) {
        PdfStandardType1FontMetrics metrics = loaded.get(name);
        if (metrics != null) {
            return metrics;
        }
        try (InputStream in = PdfStandardType1FontMetrics.class.getResourceAsStream(AFM_FOLDER + name + ".afm")) {
            if (in == null) {
                // Unknown names return null and are not cached, so each later call looks for the
                // file again.
                return null;
            }
            FontMetrics afm = new AFMParser(in).parse();
            BoundingBox box = afm.getFontBBox();
            // When the AFM gives neither value, both read as 0; the bounding box top and bottom
            // are used instead.
            boolean hasAscent = afm.getAscender() != 0 || afm.getDescender() != 0;
            double ascent = hasAscent ? afm.getAscender() : box.getUpperRightY();
            double descent = hasAscent ? afm.getDescender() : box.getLowerLeftY();
            metrics = new PdfStandardType1FontMetrics(afm, ascent, descent, mapperFor(afm));
        } catch (IOException e) {
            throw new PdfException("Cannot read the metrics of " + name, e);
        }
        loaded.put(name, metrics);
        return metrics;
    }

    private static EncodingMapper mapperFor(FontMetrics afm) {
        // Every font not marked FontSpecific is mapped with WinAnsiEncoding.
        if (!"FontSpecific".equals(afm.getEncodingScheme())) {
            return CodePointGlyphNameMapper.winAnsi();
        }
        ArrayList<CharMetric> coded = new ArrayList<CharMetric>();
        for (CharMetric metric : afm.getCharMetrics()) {
            // Glyphs with code -1 have no code in the built-in encoding and are left out of the
            // mapping.
            if (metric.getCharacterCode() >= 0) {
                coded.add(metric);
            }
        }
        int[] codes = new int[coded.size()];
        String[] names = new String[coded.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = coded.get(i).getCharacterCode();
            names[i] = coded.get(i).getName();
        }
        return new CodePointGlyphNameMapper(null, codes, names);
    }

    final FontMetrics getAfm() {
        return afm;
    }

    @Override
    protected double getCodeWidth(char pdfChar) {
        String glyphName = getEncodingMapper().mapPdfCharToGlyphName(pdfChar);
        // A code without a glyph name counts as 0 wide, so measureText gives it no room.
        return glyphName == null ? 0 : afm.getCharacterWidth(glyphName);
    }
}
