package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontSpecies;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFinder;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.FileSystemFontAggregator;

class OcrFontsTest {

    @TempDir
    Path dir;

    private FontAggregator saved;

    private String ttf;

    @BeforeEach
    void fontFolder() throws Exception {
        ttf = Files.copy(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), dir.resolve("DejaVuSans.ttf"))
                .toAbsolutePath().toString();
        saved = FontFinder.getDefaultFontAggregator();
    }

    @AfterEach
    void restore() {
        FontFinder.setDefaultFontAggregator(saved);
    }

    @Test
    void fontLookupOnAFolderStopsAtTheFontNameStrings() {
        // TrueTypeFontParser.decodeString: the charset names are hidden, so the folder's font cannot be read
        assertThrows(IllegalArgumentException.class, () -> FontFinder.setDefaultFontAggregator(new FileSystemFontAggregator(dir.toString())));
    }

    @Test
    void glyphFontFromTheFoundFontRecord() throws Exception {
        // behind the stop: the record the aggregator would hold for the copied font
        FontInfo sans = new FontInfo("DejaVu Sans", "DejaVu Sans", "Book", "DejaVuSans", FontSpecies.TRUE_TYPE, ttf);
        FontFinder.setDefaultFontAggregator(() -> List.of(sans));
        BasicOcrGlyphAccessor glyph = new BasicOcrGlyphAccessor("Hello", "DejaVu Sans", EnumSet.of(FontStyle.BOLD), 12f);
        BasicFontMapper mapper = new BasicFontMapper();
        BasicFontBuilder builder = new BasicFontBuilder();
        Font font = glyph.getFont(new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH), mapper, builder);

        // the bold names are hidden strings: the family's own name finds the regular face
        assertEquals(ttf, font.getFontPath());
        assertEquals("DejaVu Sans", font.getFontFamily().getName());
        assertEquals(12f, font.getSize());
        assertEquals(EnumSet.of(FontStyle.BOLD), font.getStyle());
        assertSame(font, glyph.getFont(null, mapper, builder));
        assertEquals(1f, builder.buildFont(mapper.mapToFontFamily("DejaVu Sans"), 0f, EnumSet.noneOf(FontStyle.class)).getSize());
        assertEquals(2, builder.getFonts().length);

        OcrException missing = assertThrows(OcrException.class,
                () -> builder.buildFont(mapper.mapToFontFamily("Nowhere Sans"), 10f, EnumSet.of(FontStyle.ITALIC)));
        assertEquals("Nowhere Sans [ITALIC]", missing.getMessage());
        // a generic family names no font file: FontFinder refuses it
        assertThrows(OcrException.class,
                () -> builder.buildFont(mapper.mapToFontFamily(GenericFontFamilies.SERIF), 10f, EnumSet.noneOf(FontStyle.class)));
        assertThrows(IllegalArgumentException.class,
                () -> new BasicOcrGlyphAccessor('x', "DejaVu Sans", EnumSet.noneOf(FontStyle.class), 10f).getFont(null, mapper, null));
    }
}
