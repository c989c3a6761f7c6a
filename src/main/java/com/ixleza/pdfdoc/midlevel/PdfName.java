/*
 * Represents a PDF name by its string value. Equality and hashing use only that value, so a name
 * built by the constructor equals the one fromString returns. toString adds the leading slash
 * back.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A parsed PDF name; its value is the name without the slash, with #xx escapes resolved.
 */
@AtalaInternal
public class PdfName extends PdfObject {
	private static final ConcurrentHashMap<String, PdfName> cache = new ConcurrentHashMap<String, PdfName>();

	private final String value;

	public PdfName(String value) {
		this.value = value;
	}

	public static PdfName fromString(String value) {
		// computeIfAbsent creates an instance on the first request for a value and returns that
		// same shared instance afterwards.
		return cache.computeIfAbsent(value, PdfName::new);
	}

	public final String getValue() {
		return value;
	}

	@Override
	public ObjectType getType() {
		return ObjectType.NAME;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof PdfName) && ((PdfName) obj).value.equals(value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return "/" + value;
	}
}
