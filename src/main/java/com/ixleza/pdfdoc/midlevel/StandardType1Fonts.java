package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The standard 14 Type 1 fonts, which every PDF reader has: they may be used without being embedded.
 */
@AtalaInternal
public final class StandardType1Fonts {
    /**
     * Fourteen names: four each of Times, Helvetica and Courier, plus Symbol and ZapfDingbats.
     */
    public static final String[] standardNames = { "Times-Roman", "Times-Bold", "Times-Italic",
            "Times-BoldItalic", "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique",
            "Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique", "Symbol", "ZapfDingbats" };

    /**
     * Private, so the class only holds the constant.
     */
    private StandardType1Fonts() {
    }
}
