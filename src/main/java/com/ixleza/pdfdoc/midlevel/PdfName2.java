/*
 * Represents a PDF name with one shared instance per string. fromString returns the cached
 * instance for each value and creates it under a lock on first use, while equality and hashing
 * follow the name text. toStream writes the name through ActionWriter and wraps it in a reference
 * definition when the document holds a reference for it. Write failures are reported as
 * PdfException.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

@AtalaInternal
public class PdfName2 implements PdfWritable {
	private String name;
	
	/**
	 * Private so that new instances come only from fromString, which keeps the cache complete.
	 */
	private PdfName2(String name) {
		this.setName(name);
	}

	@Override
	public void toStream(XrefEntry entry, PdfDocument2 doc) {
		try {
			if (doc.hasReference(this)) {
				// The document's own entry for this name replaces the passed one, so the
				// definition and the name are written against the same entry.
				entry = doc.getReference(this);
				ActionWriter
						.writeReferenceDefinitionBegin(this, entry, doc);
			}
			try {
				ActionWriter.writeName(getName(), entry, doc);
				if (doc.hasReference(this))
					ActionWriter.writeReferenceDefinitionEnd(this, entry,
							doc);
			} catch (IOException e) {
				throw e;
			}
		} catch (IOException e) {
			// A write failure is reported with the name's text and the cause's message.
			throw new PdfException(strings[0]
					+ this.toString() + strings[1]
					+ e.getMessage());
		}
	}

	@Override
	public String toString() {
		return getName();
	}

	public final String getName() {
		return name;
	}

	private final void setName(String name) {
		this.name = name;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof PdfName2))
			return false;
		PdfName2 other = (PdfName2) obj;
		return getName().equals(other.getName());
	}

	private static final String[] strings;
	/**
	 * Guards the cache, which is a plain HashMap and must only be used under this lock.
	 */
	static Object lock = new Object();
	static HashMap<String, PdfName2> cache = new HashMap<String, PdfName2>();

	// Builds the message table from its encoded form.
	static {
		// Two entries: the first goes to slot 0, the second to slot 1, and then the array becomes
		// strings.
		String[] decoded = new String[2];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int nextEntry = -1;
		decode: while (true) {
			int entry = nextEntry;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int mode;
			if (length == 1) {
				mode = 0;
			} else {
				mode = 1;
			}
			while (true) {
				if (mode == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
						case 0:
							key = 85;
							break;
						case 1:
							key = 93;
							break;
						case 2:
							key = 71;
							break;
						case 3:
							key = 76;
							break;
						default:
							key = 108;
							break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					mode = 1;
					continue;
				}
				if (end <= pos) {
					String value = new String(buffer).intern();
					switch (entry) {
					case 0:
						target[slot] = value;
						strings = decoded;
						break decode;
					default:
						target[slot] = value;
						target = decoded;
						slot = 1;
						encoded = "";
						nextEntry = 0;
						continue decode;
					}
				}
				mode = 0;
			}
		}
	}

	public static PdfName2 fromString(String value) {

		// Lookup and insert happen under one lock, so concurrent calls for a new value all get the
		// same instance.
		synchronized (lock) {
			PdfName2 pn = cache.get(value);
			if (pn == null) {
				pn = new PdfName2(value);
				cache.put(value, pn);

			}
			return pn;
		}
	}

}
