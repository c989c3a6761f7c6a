package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * What mapping a string between a font's codes and Unicode carries from one call to the next; the
 * single-byte and identity mappers carry nothing.
 */
public final class FontStringContext {
}
