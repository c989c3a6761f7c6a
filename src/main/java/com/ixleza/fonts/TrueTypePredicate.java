package com.ixleza.fonts;

/**
 * Passes the TrueType fonts only.
 */
class TrueTypePredicate implements FontInfoPredicate {

	@Override
	public boolean matches(FontInfo fontInfo){
		// POST_SCRIPT fonts and a null species both fail.
		return fontInfo.getSpecies() == FontSpecies.TRUE_TYPE;
	}
}
