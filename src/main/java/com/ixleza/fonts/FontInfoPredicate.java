package com.ixleza.fonts;

/**
 * A condition on a font info record, used by {@link FontMatcher} to filter fonts.
 */
public interface FontInfoPredicate {

	/**
	 * @param fontInfo The font info record to test.
	 * @return true if the record passes the filter.
	 */
	boolean matches(FontInfo fontInfo);
}
