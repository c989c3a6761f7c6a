package com.ixleza.ocr.events;

import com.ixleza.ocr.OcrPageElementAction;

import java.util.EventObject;

/**
 * Tells that an element of a page collection was inserted, removed, replaced or that the collection was cleared.
 */
public class OcrPageElementEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Object element;

    private final Object newElement;

    private final int index;

    private final OcrPageElementAction action;

    /**
     * For changes with no replacing element; getNewElement then returns null.
     */
    public OcrPageElementEvent(Object source, Object element, int index, OcrPageElementAction action) {
        this(source, element, null, index, action);
    }

    public OcrPageElementEvent(Object source, Object element, Object newElement, int index,
            OcrPageElementAction action) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        this.element = element;
        this.newElement = newElement;
        this.index = index;
        this.action = action;
    }

    /**
     * The element inserted or removed, or the one replaced.
     */
    public final Object getElement() {
        return this.element;
    }

    /**
     * The element that replaced the old one.
     */
    public final Object getNewElement() {
        return this.newElement;
    }

    public final int getIndex() {
        return this.index;
    }

    public final OcrPageElementAction getAction() {
        return this.action;
    }
}
