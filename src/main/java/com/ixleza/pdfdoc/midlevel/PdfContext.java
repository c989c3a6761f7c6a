package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * How one dictionary entry is read and written: its flags and its default value.
 */
@AtalaInternal
public class PdfContext {
	/** The value is written as an indirect object and referenced. */
	public static final int INDIRECT = 1;
	/** The entry is written by the dictionary's writeCustomProperty. */
	public static final int CUSTOM = 2;
	/** The entry is left out when it has no value, or its default one. */
	public static final int OPTIONAL = 4;
	/** A string value is written as a name. */
	public static final int NAME = 8;
	/** The entry is inherited from the parent node when missing. */
	public static final int INHERITABLE = 32;
	/** An enum value, or a set of them, is written as its number. */
	public static final int NUMERIC = 512;

	/**
	 * A sum of the flag constants, e.g. INDIRECT | OPTIONAL = 5.
	 */
	private int flags;
	private Object defaultValue;

	public PdfContext() {
	}

	public PdfContext(PdfContext context) {
		// Flags and default value are both taken; the default value object is shared, not copied.
		this(context, context.defaultValue);
	}

	public PdfContext(PdfContext context, Object defaultValue) {
		// Keeps the other context's flags but takes the given default.
		this.flags = context.flags;
		this.defaultValue = defaultValue;
	}

	PdfContext(int flags, Object defaultValue) {
		this.flags = flags;
		this.defaultValue = defaultValue;
	}

	public final int getFlags() {
		return flags;
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}

	public final Object getDefaultValue() {
		return defaultValue;
	}

	public final void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}
}
