/*
 * Repair step that writes a name entry into the dictionary the problem reports as its source. It
 * records the value it wrote through two AtomicReference holders shared with whoever created it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

import java.util.concurrent.atomic.AtomicReference;

final class ResultCopyRepair extends ReparationMechanism<PdfDictionary, RepairContext> {

	final AtomicReference valueRef;
	final AtomicReference resultRef;
	private static final String key;
	static {
		char[] chars = "".toCharArray();

		for (int p = 0; p < chars.length; p++) {
			int mask;
			switch (p % 5) {
				case 0: mask = 76; break;
				case 1: mask = 66; break;
				case 2: mask = 31; break;
				case 3: mask = 9; break;
				default: mask = 17;
			}
			chars[p] = (char)(chars[p] ^ mask);
		}
		String deobfu = new String(chars).intern();
		key = deobfu;
	}

	ResultCopyRepair(final AtomicReference valueRef, final AtomicReference resultRef) {
		this.valueRef = valueRef;
		this.resultRef = resultRef;
	}

	public void task(final Problem<PdfDictionary, RepairContext> problem, final RepairContext repairContext) {
		final PdfDictionary resources = problem.getSource();
		// valueRef must hold a String, or the cast throws ClassCastException. The same value is
		// then copied into resultRef so the creator can see what was written.
		resources.put(new PdfName(key), new PdfName((String) valueRef.get()));
		resultRef.set(valueRef.get());
	}
}
