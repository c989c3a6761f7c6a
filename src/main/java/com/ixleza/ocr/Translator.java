package com.ixleza.ocr;

/**
 * Turns an OcrDocument into an output format. Translators are handed to a TranslatorCollection by the caller.
 */
public interface Translator {
}
