/*
 * Builds fonts on request and caches each one it builds, so a repeated request for the same
 * family, size and style returns the earlier instance. buildFont scans the cache first, then asks
 * the default FontFinder for a font file and wraps it in a new Font. clear empties the cache and
 * getFonts copies it out.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontFinder;
import com.ixleza.ocr.fonts.FontStyle;

import java.util.ArrayList;
import java.util.EnumSet;

public class BasicFontBuilder implements FontBuilder {
	
	private ArrayList<Font> fonts;
	
	private static final String[] strings;

	public BasicFontBuilder() {
		this.fonts = new ArrayList<Font>();
	}
	
	@Override
	public Font buildFont(FontFamily fontFamily, float fontSize, EnumSet<FontStyle> fontStyle) throws OcrException {
		for (Font font : this.fonts) {
			// Lookup is a linear scan, and the size must match exactly with ==, so 12.0 and 12.5
			// are separate entries.
			if (font.getFontFamily().equals(fontFamily) && font.getSize() == fontSize && font.getStyle().equals(fontStyle))
				return font;
		}
		
		Font font = null;
		try {
			// Sizes of zero or less are clamped to 1, e.g. -3 becomes 1, before the font is
			// located and built.
			if (fontSize <= 0)
				fontSize = 1;
			String fileFontName = FontFinder.getDefaultFontFinder().findFont(fontFamily, fontStyle);
			if (fileFontName == null)
				throw new OcrException(strings[0] + fontFamily.getName() + " " + fontStyle.toString());
			font = new Font(fontFamily, fontSize, fontStyle, fileFontName);
		} catch (IllegalArgumentException ex) {
			throw new OcrException(strings[1] + fontFamily.toString() + strings[3] + fontSize + strings[2] + fontStyle.toString());
		}
		
		// Reached only after a Font was built, so the cache never holds null.
		this.fonts.add(font);
		
		return font;
	}
	
	@Override
	public void clear() {
		this.fonts.clear();
	}
	
	public final Font[] getFonts() {
		// Returns a new array, so callers changing it do not alter the cache.
		return this.fonts.toArray(new Font[this.fonts.size()]);
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		// XOR each character with a key that cycles every five positions
		while (i < chars.length) {
			chars[i] ^= (i % 5) == 0 ? 54 : (i % 5) == 1 ? 17 : (i % 5) == 2 ? 17 : (i % 5) == 3 ? 94 : 71;
			i++;
		}
		return new String(chars).intern();
	}

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode("") };
	}
}
