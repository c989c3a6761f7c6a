package com.ixleza.fonts;

/**
 * Reads the description of a font file without loading the font.
 */
public interface FontInfoProvider {

	/**
	 * Gets the font info record of a font file.
	 * @param path The path of the font file.
	 * @return The font info record, or null if the file is not a font this provider reads.
	 */
	FontInfo getInfo(String path);
}
