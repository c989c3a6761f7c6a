package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The categories of a resource dictionary, each with its key.
 */
@AtalaInternal
public enum ResourceType {
	/**
	 * Each key is that category's entry name in a resource dictionary and must be spelled exactly.
	 */
	EXT_G_STATE("ExtGState"),
	COLOR_SPACE("ColorSpace"),
	PATTERN("Pattern"),
	SHADING("Shading"),
	X_OBJECT("XObject"),
	FONT("Font"),
	PROC_SET("ProcSet"),
	PROPERTIES("Properties");

	private final String key;

	ResourceType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
