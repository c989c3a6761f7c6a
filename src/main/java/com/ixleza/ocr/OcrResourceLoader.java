package com.ixleza.ocr;

import java.io.File;

/**
 * Base of the classes that locate the resources of an OCR engine.
 */
public abstract class OcrResourceLoader {

    /**
     * Joins two paths: an empty part gives the other, an absolute second path stands alone.
     */
    protected static String combine(String path1, String path2) {
        if (path2.isEmpty())
            return path1;
        // An absolute second path ignores the first, for example combine("a", "/b") gives "/b" on
        // Unix-like systems.
        if (path1.isEmpty() || new File(path2).isAbsolute())
            return path2;
        return new File(path1, path2).getPath();
    }
}
