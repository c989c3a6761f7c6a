package com.ixleza.fonts;

/**
 * The kind of outlines a font file holds.
 */
public enum FontSpecies {
	/** TrueType (quadratic) outlines. */
	TRUE_TYPE,
	/** PostScript (CFF) outlines. */
	POST_SCRIPT
}
