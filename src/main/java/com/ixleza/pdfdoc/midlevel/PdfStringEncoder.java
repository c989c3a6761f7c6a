/*
 * Holds bytes and writes them as a hexadecimal string: toPdfString turns each byte into two
 * upper-case digits, and toStream wraps them in an object definition when the document has a
 * reference for this object. Equality and hash follow the byte contents.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.Arrays;

/**
 * A string of bytes, written as a hexadecimal string.
 */
@AtalaInternal
public class PdfStringEncoder implements PdfWritable {
	private byte[] data = new byte[0];

	public final byte[] getData() {
		return data;
	}

	public final void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * @param delimited enclose the digits in angle brackets
	 * @return the bytes as upper-case hexadecimal digits
	 */
	public static String toPdfString(byte[] data, boolean delimited) {
		StringBuilder sb = new StringBuilder(data.length * 2 + 2);
		if (delimited)
			sb.append('<');
		for (byte b : data)
			sb.append(String.format("%02X", b & 0xFF));
		if (delimited)
			sb.append('>');
		return sb.toString();
	}

	@Override
	public void toStream(XrefEntry entry, PdfDocument2 doc) {
		try {
			// Without a reference, the digits are written in place and the given entry goes
			// unused.
			boolean isDefinition = doc.hasReference(this);
			if (isDefinition) {
				entry = doc.getReference(this);
				ActionWriter.writeReferenceDefinitionBegin(this, entry, doc);
			}
			doc.getWriter().print(toPdfString(data, true) + " ");
			if (isDefinition)
				ActionWriter.writeReferenceDefinitionEnd(this, entry, doc);
		} catch (IOException e) {
			throw new PdfException("Cannot write a string: " + e.getMessage(), e);
		}
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof PdfStringEncoder) && Arrays.equals(((PdfStringEncoder) o).data, data);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(data);
	}
}
