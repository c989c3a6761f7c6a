package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.products.AtalaInternal;

/**
 * One of the standard 14 fonts: it is never embedded, readers have it.
 */
public class PdfStandardType1FontResource extends PdfFontResource {
    private final String name;
    private PdfStandardType1FontMetrics metrics;

    /**
     * Private, so every instance comes from fromStandardType1Name and its name is always one of
     * the standard names.
     */
    private PdfStandardType1FontResource(String name) {
        this.name = name;
    }

    /**
     * @return the resource of the standard font, or null when the name is not one of the 14
     */
    public static PdfStandardType1FontResource fromStandardType1Name(String name) {
        // A name outside the list, or a null name, matches nothing and gives null rather than an
        // exception.
        for (String standard : com.ixleza.pdfdoc.midlevel.StandardType1Fonts.standardNames) {
            if (standard.equals(name)) {
                return new PdfStandardType1FontResource(name);
            }
        }
        return null;
    }

    @Override
    public PdfFontMetrics getMetrics() {
        // The metrics are loaded on first use and the same object is returned on later calls.
        if (metrics == null) {
            metrics = PdfStandardType1FontMetrics.forFont(name);
        }
        return metrics;
    }

    @Override
    public String getFontFamily() {
        return ((PdfStandardType1FontMetrics) getMetrics()).getAfm().getFamilyName();
    }

    /**
     * @return the style part of the font's full name (Bold, Oblique, ...); empty for the regular style
     */
    @Override
    public String getFontSubFamily() {
        String fullName = ((PdfStandardType1FontMetrics) getMetrics()).getAfm().getFullName();
        String family = getFontFamily();
        // For example, a full name "Helvetica Bold" with the family "Helvetica" gives "Bold". A
        // full name that does not start with the family is returned whole.
        return fullName.startsWith(family) ? fullName.substring(family.length()).trim() : fullName;
    }

    @Override
    public String getFontEmbeddingName() {
        return name;
    }

    @Override
    @AtalaInternal
    public CryptFilterDictionary toMLPdfFont(PdfFontManager fonts) {
        CryptFilterDictionary font = new CryptFilterDictionary();
        font.getExtraEntries().put("Type", PdfName2.fromString("Font"));
        font.getExtraEntries().put("Subtype", PdfName2.fromString("Type1"));
        font.getExtraEntries().put("BaseFont", PdfName2.fromString(name));
        String encoding = getMetrics().getEncodingMapper().getEncodingName();
        // The Encoding entry is written only when the mapper names an encoding; without it a
        // reader uses the font's built-in encoding.
        if (encoding != null) {
            font.getExtraEntries().put("Encoding", PdfName2.fromString(encoding));
        }
        return font;
    }
}
