package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Gives the output intent for a document's device colour space.
 */
@AtalaInternal
public interface OutputIntentProvider {
	OutputIntent provideIntent(ColorSpaceType colorSpace);
}
