package com.ixleza.ocr.utils;

import java.io.Serializable;

/**
 * The licence information kept by a licensed collection once its product check has passed.
 */
public class AtalaLicense implements Serializable {

    /**
     * Changing this makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public AtalaLicense() {
    }
}
