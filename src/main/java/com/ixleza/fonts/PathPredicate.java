package com.ixleza.fonts;

/**
 * Passes the fonts whose file path is the given one. When case is ignored, the given path is already
 * lower-cased by {@link FontMatcher#matchPathPredicate(String, boolean)}.
 */
class PathPredicate implements FontInfoPredicate {
	private final boolean ignoreCase;
	private final String path;

	PathPredicate(boolean ignoreCase, String path){
		this.ignoreCase = ignoreCase;
		this.path = path;
	}

	@Override
	public boolean matches(FontInfo fontInfo){
		String fontPath = fontInfo.getPath();
		// toLowerCase() uses the default locale, so the stored path must be lower-cased the same
		// way.
		return (ignoreCase ? fontPath.toLowerCase() : fontPath).equals(path);
	}
}
