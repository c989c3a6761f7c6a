/*
 * Repair step that reopens a PDF with the stored passwords and repair options and hands the
 * resulting document back through the shared results array. The arrays act as single-slot holders:
 * only index 0 of results and of inputStreams is used, so callers read results[0] after the step
 * runs.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

final class StreamRepairMechanism extends ReparationMechanism<PdfDocument, RepairContext2> {
	final PdfDocument[] results;
	final String userPassword;
	final String ownerPassword;
	final RepairOptions repairOptions;
	final ImageInputStream[] inputStreams;
	private static final String logTag;
	static {
		char[] chars = "".toCharArray();

		for (int p = 0; p < chars.length; p++) {
			int mask;
			switch (p % 5) {
				case 0: mask = 27; break;
				case 1: mask = 65; break;
				case 2: mask = 13; break;
				case 3: mask = 51; break;
				default: mask = 93;
			}
			chars[p] = (char)(chars[p] ^ mask);
		}
		String deobfu = new String(chars).intern();
		logTag = deobfu;
	}

	StreamRepairMechanism(final PdfDocument[] results, final String userPassword, final String ownerPassword, final RepairOptions repairOptions, final ImageInputStream[] inputStreams) {
		this.results = results;
		this.userPassword = userPassword;
		this.ownerPassword = ownerPassword;
		this.repairOptions = repairOptions;
		this.inputStreams = inputStreams;
	}

	@Override
	public void task(final Problem<PdfDocument, RepairContext2> problem, final RepairContext2 repairContext) {
		// Passed to open as an extra holder; nothing reads it after the call.
		AtomicReference repaired = new AtomicReference();
		try {
			results[0] = PdfDocument.open(userPassword, ownerPassword, repairOptions, inputStreams[0], repaired);
		} catch (IOException e) {
			PdfErrors.exception(logTag, e);
		}
	}
}
