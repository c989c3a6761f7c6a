package com.ixleza.fonts;

/**
 * Passes the fonts whose full name is the given one.
 */
class FullNamePredicate implements FontInfoPredicate {
	private final String fullName;

	FullNamePredicate(String fullName){
		this.fullName = fullName;
	}

	@Override
	public boolean matches(FontInfo fontInfo){
		// Case-sensitive; a font with a null full name throws NullPointerException.
		return fontInfo.getFullName().equals(fullName);
	}
}
