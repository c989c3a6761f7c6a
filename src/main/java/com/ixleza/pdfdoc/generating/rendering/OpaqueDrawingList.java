package com.ixleza.pdfdoc.generating.rendering;

/**
 * Marks a drawing list whose content is already made and is written as it is rather than rendered.
 */
public interface OpaqueDrawingList {
}
