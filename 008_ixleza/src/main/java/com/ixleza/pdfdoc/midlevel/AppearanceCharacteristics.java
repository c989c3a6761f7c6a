package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The appearance characteristics of a widget (its MK entry); its entries are kept as read.
 */
@AtalaInternal
public class AppearanceCharacteristics extends CryptFilterDictionary {
}
