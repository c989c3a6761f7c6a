package com.ixleza.ocr;

/**
 * What happened to the elements of a page collection.
 */
public enum OcrPageElementAction {
    /**
     * INSERT and REMOVE events carry the element's index, while CLEAR is sent with index 0.
     */
    INSERT,
    REMOVE,
    CLEAR,
    SET
}
