package com.ixleza.ocr;

import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;

/**
 * Maps the font names that recognition reports to the font families and styles of a text layer.
 */
public interface FontMapper {

    String mapToFontName(String fontName);

    FontFamily mapToFontFamily(String fontName);

    FontFamily mapToFontFamily(GenericFontFamilies fontFamily);

    /**
     * Returns the style to use for the family, which may differ from the style requested.
     */
    EnumSet<FontStyle> remapStyle(FontFamily fontFamily, EnumSet<FontStyle> fontStyle);
}
