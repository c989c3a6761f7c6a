package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontInfoProvider;
import com.ixleza.fonts.FontSpecies;
import com.ixleza.pdfdoc.midlevel.truetypeparser.NameRecord;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFont;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFontParser;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads a font file's names from its TrueType naming table: full name (else the family), family,
 * subfamily and PostScript name (the name a PDF embeds it under).
 */
class TTFontInfoProvider implements FontInfoProvider {

    @Override
    public FontInfo getInfo(String path) {
        // The file is closed on every path, including the null returns.
        try (ImageInputStream iis = new FileImageInputStream(new File(path))) {
            TrueTypeFontParser parser = new TrueTypeFontParser();
            // A file that does not parse, or has no family name, gives null rather than an
            // exception. An IOException gives null as well.
            if (!parser.parse(iis) || parser.getFontFamily() == null) {
                return null;
            }
            String family = parser.getFontFamily().value;
            String fullName = parser.getFontFullName() != null ? parser.getFontFullName().value : family;
            // the library's TrueType font tells which outlines the font has
            FontSpecies species = new TrueTypeFont(iis).isTrueType() ? FontSpecies.TRUE_TYPE : FontSpecies.POST_SCRIPT;
            return new FontInfo(fullName, family, valueOf(parser.getFontSubfamily()),
                    valueOf(parser.getFontPostScriptNameRecord()), species, path);
        } catch (IOException e) {
            return null;
        }
    }

    private static String valueOf(NameRecord record) {
        return record != null ? record.value : null;
    }
}
