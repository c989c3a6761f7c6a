package com.ixleza.pdfdoc.generating.color;

import java.io.Serializable;

/**
 * A colour with which generated content is stroked or filled.
 */
public abstract class PdfColor implements Serializable {
    /**
     * Subclasses are serializable through this class; each keeps its own id of 1.
     */
    private static final long serialVersionUID = 1L;
}
