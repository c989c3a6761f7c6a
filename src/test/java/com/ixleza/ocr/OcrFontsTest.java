package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontFinder;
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
        // The message names the family, then the style set as EnumSet prints it.
        assertEquals("DejaVu Sans [BOLD]", missing.getMessage());
        // A failed lookup leaves no font in the builder.
        assertEquals(0, builder.getFonts().length);
        // a generic family names no font file: FontFinder refuses it
        assertThrows(OcrException.class,
                () -> builder.buildFont(mapper.mapToFontFamily(GenericFontFamilies.SERIF), 10f, EnumSet.noneOf(FontStyle.class)));
        // Null arguments are refused with IllegalArgumentException rather than OcrException.
        assertThrows(IllegalArgumentException.class,
                () -> new BasicOcrGlyphAccessor('x', "DejaVu Sans", EnumSet.noneOf(FontStyle.class), 10f).getFont(null, mapper, null));
    }

    @Test
    void boldItalicNamesAndEqualFonts() {
        FontFamily family = new FontFamily("Sans");
        FontFinder finder = FontFinder.getDefaultFontFinder();
        List<String> bold = finder.toFontNames(family, EnumSet.of(FontStyle.BOLD));
        List<String> italic = finder.toFontNames(family, EnumSet.of(FontStyle.ITALIC));
        // Bold italic gives the four bold-and-italic combinations first, and the bare family name
        // last.
        List<String> both = finder.toFontNames(family, EnumSet.of(FontStyle.BOLD, FontStyle.ITALIC));
        // each bold italic name is a bold name followed by one italic word (the words are hidden strings)
        assertEquals(List.of(bold.get(0) + italic.get(0).substring(4), bold.get(0) + italic.get(1).substring(4),
                bold.get(1) + italic.get(0).substring(4), bold.get(1) + italic.get(1).substring(4), "Sans"), both);

        EnumSet<FontStyle> style = EnumSet.of(FontStyle.BOLD);
        // equal fonts (the path takes no part) are one key of a hashed set
        assertEquals(1, new HashSet<>(List.of(new Font(family, 10f, style, "a.ttf"), new Font(family, 10f, style, "b.ttf"))).size());
    }
}
