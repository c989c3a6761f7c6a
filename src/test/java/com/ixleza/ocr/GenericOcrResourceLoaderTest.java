package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Exactly one base path is returned, even when the folder name is empty.
 */
class GenericOcrResourceLoaderTest {

    @Test
    void baseResourcePathIsTheHiddenResourceFolder() {
        // the resource folder's name is a hidden string: empty, so the one path is empty
        assertEquals(List.of(""), GenericOcrResourceLoader.getBaseResourcePaths());
    }
}
