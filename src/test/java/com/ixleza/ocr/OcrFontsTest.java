package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

class OcrFontsTest {

    @Test
    void glyphFontStopsWhereNoFontFileIsFound() {
        BasicOcrGlyphAccessor glyph = new BasicOcrGlyphAccessor("Hello", "DejaVu Sans", EnumSet.of(FontStyle.BOLD), 12f);
        BasicFontMapper mapper = new BasicFontMapper();
        BasicFontBuilder builder = new BasicFontBuilder();
        // the default aggregator's font folders are hidden names (FileSystemFontAggregator.unixFontDirectories): the
        // working folder, which holds no font (a folder's font stops at TrueTypeFontParser's hidden charset names)
        OcrException missing = assertThrows(OcrException.class,
                () -> glyph.getFont(new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH), mapper, builder));
        assertEquals("DejaVu Sans [BOLD]", missing.getMessage());
        assertEquals(0, builder.getFonts().length);
        // a generic family names no font file: FontFinder refuses it
        assertThrows(OcrException.class,
                () -> builder.buildFont(mapper.mapToFontFamily(GenericFontFamilies.SERIF), 10f, EnumSet.noneOf(FontStyle.class)));
        assertThrows(IllegalArgumentException.class,
                () -> new BasicOcrGlyphAccessor('x', "DejaVu Sans", EnumSet.noneOf(FontStyle.class), 10f).getFont(null, mapper, null));
    }
}
