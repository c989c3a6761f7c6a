package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The compression of an image XObject's data; each but NONE stands for the stream filter that decodes it.
 */
@AtalaInternal
public enum ImageFilter {
	/**
	 * No filter: the image data is written as it is.
	 */
	NONE,
	LZW,
	FLATE,
	RUN_LENGTH,
	CCITT_GROUP_4,
	DCT,
	JPX,
	JBIG2
}
