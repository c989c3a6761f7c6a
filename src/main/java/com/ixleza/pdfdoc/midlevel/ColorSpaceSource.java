package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An object that stands for a colour space: its family and number of components.
 */
@AtalaInternal
public interface ColorSpaceSource {
	/**
	 * For example, 3 for DeviceRGB.
	 */
	int getComponents();

	ColorSpaceType getColorSpace();
}
