package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A parsed literal string; each char holds one byte of the string (escapes already resolved).
 */
@AtalaInternal
public class PdfString extends PdfObject {
	private final String value;

	public PdfString(String value) {
		this.value = value;
	}

	public final String getValue() {
		return value;
	}

	/**
	 * @return the bytes of the string
	 */
	public final byte[] getData() {
		// Each char keeps only its low 8 bits. Example: 'é' (0xE9) gives the byte 0xE9.
		byte[] data = new byte[value.length()];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) value.charAt(i);
		return data;
	}

	@Override
	public ObjectType getType() {
		return ObjectType.STRING;
	}

	@Override
	public String toString() {
		// The value goes between parentheses as it is, without escapes.
		return "(" + value + ")";
	}
}
