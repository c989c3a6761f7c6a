/*
 * Maps font names and generic family kinds to FontFamily objects, and adjusts the style for one
 * particular family. Name lookups check a cache keyed by the requested name. mapToFontFamily fills
 * that cache, while mapToFontName only reads it and otherwise probes by building and disposing a
 * throwaway FontFamily. The three generic families are created once in the constructor and the
 * same instances are returned on every call.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;
import java.util.Hashtable;

public class BasicFontMapper implements FontMapper {
	
	/**
	 * Keyed by the requested name, so an entry may hold a fallback family whose name differs from
	 * its key.
	 */
	private Hashtable<String, FontFamily> familiesByName;
	
	private FontFamily monospaceFamily;
	
	private FontFamily serifFamily;
	
	private FontFamily sansSerifFamily;

	private static final String[] strings;
	
	public BasicFontMapper() {
		this.familiesByName = new Hashtable<String, FontFamily>();
		this.monospaceFamily = new FontFamily(GenericFontFamilies.MONOSPACE);
		this.serifFamily = new FontFamily(GenericFontFamilies.SERIF);
		this.sansSerifFamily = new FontFamily(GenericFontFamilies.SANS_SERIF);
	}

	@Override
	public String mapToFontName(String fontName) {
		if (this.familiesByName.containsKey(fontName))
			return this.familiesByName.get(fontName).getName();
		// An uncached name is tested by constructing a FontFamily. On success it is disposed at
		// once and the name is returned unchanged; on any exception a fixed fallback name is
		// returned. Nothing is cached here.
		try {
			FontFamily family = new FontFamily(fontName);
			family.dispose();
			return fontName;
		} catch (Exception e) {
			return strings[2];
		}
	}

	@Override
	public FontFamily mapToFontFamily(String fontName) {
		if (this.familiesByName.containsKey(fontName))
			return this.familiesByName.get(fontName);
		FontFamily family = null;
		try {
			family = new FontFamily(fontName);
		} catch (Exception e) {
			family = new FontFamily(strings[0]);
		}
		
		this.familiesByName.put(fontName, family);
		
		return family;
	}

	@Override
	public FontFamily mapToFontFamily(GenericFontFamilies fontFamily) {
		// Any value other than MONOSPACE or SERIF, including null, yields the sans-serif family.
		if (fontFamily == GenericFontFamilies.MONOSPACE)
			return this.monospaceFamily;
		else if (fontFamily == GenericFontFamilies.SERIF)
			return this.serifFamily;
		else
			return this.sansSerifFamily;
	}

	@Override
	public EnumSet<FontStyle> remapStyle(FontFamily fontFamily, EnumSet<FontStyle> fontStyle) {
		// For one fixed family name, a style set lacking ITALIC is replaced by exactly {ITALIC},
		// which drops others such as BOLD. Other families, and sets already containing ITALIC, get
		// back the same set instance.
		if (fontFamily.getName().equals(strings[1])) {
			if (!fontStyle.contains(FontStyle.ITALIC))
				return EnumSet.of(FontStyle.ITALIC);
		}
		
		return fontStyle;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		// XOR each character with a key that cycles every five positions
		while (i < chars.length) {
			chars[i] ^= (i % 5) == 0 ? 100 : (i % 5) == 1 ? 37 : (i % 5) == 2 ? 79 : (i % 5) == 3 ? 29 : 90;
			i++;
		}
		return new String(chars).intern();
	}

	static {
		strings = new String[] { decode(""), decode(""), decode("") };
	}

}
