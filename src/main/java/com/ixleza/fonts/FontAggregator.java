package com.ixleza.fonts;

/**
 * A source of font information records, e.g. the fonts found in some directories.
 */
public interface FontAggregator {

	/**
	 * Gets the font info records this aggregator has collected.
	 * @return The font info records.
	 */
	Iterable<FontInfo> fonts();
}
