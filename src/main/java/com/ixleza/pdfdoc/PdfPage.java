package com.ixleza.pdfdoc;

import com.ixleza.products.AtalaInternal;

import javax.imageio.stream.ImageInputStream;

/**
 * A page of a document read from a file: the file it is read from.
 */
@AtalaInternal
public class PdfPage {
	private final PdfDocument parent;
	/**
	 * Not final: setStream can replace the stream after construction, while the parent stays
	 * fixed.
	 */
	private ImageInputStream stream;

	/**
	 * @param parent the document of the page, or null
	 */
	public PdfPage(PdfDocument parent, ImageInputStream stream) {
		// parent may be null, and getParent then returns null.
		this.parent = parent;
		this.stream = stream;
	}

	public final PdfDocument getParent() {
		return parent;
	}

	public final ImageInputStream getStream() {
		return stream;
	}

	public final void setStream(ImageInputStream stream) {
		this.stream = stream;
	}
}
