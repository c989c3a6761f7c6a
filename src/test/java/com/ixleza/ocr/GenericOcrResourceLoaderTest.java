package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class GenericOcrResourceLoaderTest {

    @Test
    void baseResourcePathIsTheHiddenResourceFolder() {
        // the resource folder's name is a hidden string: empty, so the one path is empty
        assertEquals(List.of(""), GenericOcrResourceLoader.getBaseResourcePaths());
    }

    @Test
    void combineJoinsPaths() {
        String sep = File.separator;
        assertEquals("a" + sep + "b", OcrResourceLoader.combine("a", "b"));
        assertEquals("a" + sep + "b", OcrResourceLoader.combine("a" + sep, "b"));
        assertEquals("b", OcrResourceLoader.combine("", "b"));
        assertEquals("a", OcrResourceLoader.combine("a", ""));
        String absolute = new File("x").getAbsolutePath();
        assertEquals(absolute, OcrResourceLoader.combine("a", absolute));
    }
}
