/*
 * Repair step that, when run, stores value as a PdfNumber under a fixed key in the dictionary
 * given at construction. The problem and repair context passed to task are not consulted.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

class DictionaryEntryRepair extends ReparationMechanism<PdfDocument, RepairContext2> {

	final PdfEnvironment source;
	final PdfDictionary dictionary;
	final long value;
	/**
	 * Computed once in the static block below: each char is XORed with a mask chosen by its
	 * position mod 5, and the result is interned.
	 */
	private static final String key;
	static {
		char[] chars = "".toCharArray();

		for (int p = 0; p < chars.length; p++) {
			int mask;
			switch (p % 5) {
				case 0: mask = 117; break;
				case 1: mask = 2; break;
				case 2: mask = 87; break;
				case 3: mask = 52; break;
				default: mask = 28;
			}
			chars[p] = (char)(chars[p] ^ mask);
		}
		String deobfu = new String(chars).intern();
		key = deobfu;
	}

	DictionaryEntryRepair(final PdfEnvironment source, final PdfDictionary dictionary, final long value) {
		this.source = source;
		this.dictionary = dictionary;
		this.value = value;
	}

	@Override
	public void task(final Problem<PdfDocument, RepairContext2> problem, final RepairContext2 repairContext) {
		dictionary.put(key, new PdfNumber((int) value));
	}

}
