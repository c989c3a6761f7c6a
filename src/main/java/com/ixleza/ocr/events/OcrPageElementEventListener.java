package com.ixleza.ocr.events;

import java.util.EventListener;

/**
 * Receives the changes of a page element collection.
 */
public interface OcrPageElementEventListener extends EventListener {

    /**
     * Receives the event describing a change to the collection.
     */
    void ocrPageElementEventOccurred(OcrPageElementEvent e);
}
