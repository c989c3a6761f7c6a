package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

/**
 * The colour space of the samples of an image ticket's data.
 */
public enum PdfColorSpace {
	/**
	 * Each constant maps to exactly one PDF device colour space, given to the image XObject.
	 */
	GRAY(ColorSpaceType.DEVICE_GRAY),
	RGB(ColorSpaceType.DEVICE_RGB),
	CMYK(ColorSpaceType.DEVICE_CMYK);

	private final ColorSpaceType colorSpace;

	PdfColorSpace(ColorSpaceType colorSpace) {
		this.colorSpace = colorSpace;
	}

	/** The PDF colour space of the image XObject. */
	ColorSpaceType toMLColorSpace() {
		return colorSpace;
	}
}
