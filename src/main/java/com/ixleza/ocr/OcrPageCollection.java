package com.ixleza.ocr;

import java.util.ArrayList;

/**
 * The pages of an OcrDocument, in page order.
 */
public class OcrPageCollection extends ArrayList<OcrPage> {

    /**
     * Fixed so that serialized forms match across builds of this class.
     */
    private static final long serialVersionUID = 1L;
}
