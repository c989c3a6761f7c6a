package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.ImageFilter;

/**
 * The compression of an image ticket's data in the PDF.
 */
public enum PdfImageCompressionType {
	NONE(ImageFilter.NONE),
	FLATE(ImageFilter.FLATE),
	CCITT_GROUP_4(ImageFilter.CCITT_GROUP_4),
	/**
	 * JPEG and JPEG2000 map to DCT and JPX, the names the PDF standard uses for these filters.
	 */
	JPEG(ImageFilter.DCT),
	JPEG2000(ImageFilter.JPX),
	JBIG2(ImageFilter.JBIG2);

	private final ImageFilter filter;

	PdfImageCompressionType(ImageFilter filter) {
		this.filter = filter;
	}

	/** The compression of the image XObject. */
	ImageFilter toMLBitmapCompressionType() {
		return filter;
	}
}
