package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.PdfDocument;

/**
 * A file that pages share: how many of them still use it, and the document read from it while they do.
 */
final class DocumentUsage {
	/**
	 * Count of pages that still share this file.
	 */
	int uses;
	PdfDocument doc;
}
