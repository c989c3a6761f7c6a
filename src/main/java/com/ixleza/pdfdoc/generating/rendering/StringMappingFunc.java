package com.ixleza.pdfdoc.generating.rendering;

/**
 * Maps one string to another (a font's name to the name a document uses for it).
 */
public interface StringMappingFunc {
    /**
     * Returns the string that one input value maps to.
     */
    String map(String value);
}
