package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A border effect dictionary (the BE entry of square, circle and free-text annotations); its entries are
 * kept as read.
 */
@AtalaInternal
public class BorderStyle extends CryptFilterDictionary {
}
