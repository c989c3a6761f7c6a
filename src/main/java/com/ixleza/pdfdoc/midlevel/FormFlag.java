package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The flags of submit-form and reset-form actions (bit values of their Flags entry).
 */
@AtalaInternal
public enum FormFlag {
	/**
	 * The values are powers of two, so flags combine with |: INCLUDE_EXCLUDE | GET_METHOD = 1 | 8
	 * = 9. No constant here uses 4096.
	 */
	INCLUDE_EXCLUDE("Include/Exclude", 1),
	INCLUDE_NO_VALUE_FIELDS("IncludeNoValueFields", 2),
	EXPORT_FORMAT("ExportFormat", 4),
	GET_METHOD("GetMethod", 8),
	SUBMIT_COORDINATES("SubmitCoordinates", 16),
	XFDF("XFDF", 32),
	INCLUDE_APPEND_SAVES("IncludeAppendSaves", 64),
	INCLUDE_ANNOTATIONS("IncludeAnnotations", 128),
	SUBMIT_PDF("SubmitPDF", 256),
	CANONICAL_FORMAT("CanonicalFormat", 512),
	EXCL_NON_USER_ANNOTS("ExclNonUserAnnots", 1024),
	EXCL_F_KEY("ExclFKey", 2048),
	EMBED_FORM("EmbedForm", 8192);

	private final String name;
	private final int value;

	FormFlag(String name, int value) {
		this.name = name;
		this.value = value;
	}

	/** The PDF name of the constant. */
	public String nameString() {
		return name;
	}

	/** The number of the constant, where PDF writes it as a number. */
	public int value() {
		return value;
	}

	/** @return the constant whose PDF name is given, or null */
	public FormFlag valueof(String name) {
		for (FormFlag c : values()) {
			if (c.name.equals(name))
				return c;
		}
		return null;
	}
}
