/*
 * Hands out one shared PdfDocument per input stream to a known number of pages. The constructor
 * counts how many pages read from each stream. Each call to getDocumentAndMarkUse opens the
 * document on first use and uses up one of those counts. When a stream's count reaches zero, the
 * cache lets go of that document.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
class DocumentCache {

	/**
	 * Keyed by the stream object that each page returns from getStream, so pages that return the
	 * same stream share one entry.
	 */
	private HashMap<ImageInputStream, DocumentUsage> entries = new HashMap<ImageInputStream, DocumentUsage>();
	private static final String [] STRINGS;

	// Decodes the obfuscated message texts.
	static {
		String [] strings = { "", "" };
		for (int n = 0; n < strings.length; n++) {
			char[] chars = strings[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 80;
						break;
					case 1:
						key = 104;
						break;
					case 2:
						key = 50;
						break;
					case 3:
						key = 27;
						break;
					default:
						key = 100;
						break;
				}
				chars[i] = (char)(chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		STRINGS = strings;
	}

	/**
	 * For three pages on stream A and one page on stream B, the map ends up with A mapped to 3
	 * uses and B mapped to 1 use.
	 */
	public DocumentCache(List<PdfPage> pages) {
		for (PdfPage page : pages) {
			DocumentUsage usage = this.entries.get(page.getStream());
			if (usage != null) {
				usage.uses += 1;
				continue;
			} else {
				usage = new DocumentUsage();
				usage.uses = 1;
			}
			this.entries.put(page.getStream(), usage);
		}
	}

	/**
	 * Throws PdfException if the page's stream was never counted, or if all of its uses have
	 * already been taken.
	 */
	public PdfDocument getDocumentAndMarkUse(PdfPage pdfPage) throws IOException {
		DocumentUsage usage = this.entries.get(pdfPage.getStream());
		if (usage == null) {
			throw new PdfException(STRINGS[0]);
		} else if (usage.uses == 0) {
			throw new PdfException(STRINGS[1]);
		}
		if (usage.doc == null) {
			// A page with no parent opens its document with null passwords and null repair
			// options.
			String userPassword = pdfPage.getParent() == null ? null : pdfPage.getParent().getUserPassword();
			String ownerPassword = pdfPage.getParent() == null ? null : pdfPage.getParent().getOwnerPassword();
			RepairOptions repairOptions = pdfPage.getParent() == null ? null : pdfPage.getParent().getRepairOptions();
			// createMLPdfDocument receives the stream through a reference it may replace, and the
			// page is then pointed at whatever stream is left in it.
			AtomicReference<ImageInputStream> stream = new AtomicReference<ImageInputStream>(pdfPage.getStream());
			usage.doc = PdfDocument.createMLPdfDocument(userPassword, ownerPassword,repairOptions, stream);
			pdfPage.setStream(stream.get());
		}
		// With a count of 3, the first call builds the document and leaves 2. The third call
		// returns the same document, leaves 0 and clears the reference. A fourth call then throws.
		-- usage.uses;
		PdfDocument doc = usage.doc;
		if (usage.uses == 0) {
			usage.doc = null;
		}
		return doc;
	}
}
