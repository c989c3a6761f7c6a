package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The WinAnsi encoding mapper that the standard fonts' text goes through.
 */
public class EncodingMapperTest {

    @Test
    void unicodeTextMapsToWinAnsiCodes() {
        // WinAnsiEncoding: the euro is 0x80; the bullet takes the lowest of the unused codes that show it
        CodePointGlyphNameMapper winAnsi = CodePointGlyphNameMapper.winAnsi();
        // The CJK character has no WinAnsi code and is dropped, while the parentheses pass through
        // unchanged.
        assertEquals("(\u0080\u007f)", winAnsi.mapUnicodeToPdfString("(\u20ac\u2022\u4e2d)", new FontStringContext()));
    }
}
