package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * Once the end of the file has been written, fills in the signature's last byte range and its value.
 */
@AtalaInternal
public class SignatureFinalizer implements TaskListener<PdfDocument2> {
	private final SignatureDictWriter writer;

	public SignatureFinalizer(SignatureDictWriter writer) {
		this.writer = writer;
	}

	@Override
	public boolean task(CloneServices services, TaskEvent<PdfDocument2> event) {
		// Only the end-of-file event is handled. Returning false for any other event keeps this
		// listener registered until the file end has been written.
		if (event.eventType != CloneEvent.END_EOF)
			return false;
		try {
			writer.completeWritingHash(event.memo);
		} catch (IOException e) {
			// task cannot throw checked exceptions, so the IOException is rethrown unchecked with
			// its cause kept.
			throw new PdfException("Cannot complete the signature: " + e.getMessage(), e);
		}
		return true;
	}
}
