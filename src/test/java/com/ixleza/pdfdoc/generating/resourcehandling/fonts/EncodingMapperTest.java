package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.pdfdoc.PdfException;
import org.junit.jupiter.api.Test;

/**
 * The encoding mappers. EncodingDeltaMapper's two name prefixes are hidden (empty), so every glyph name
 * starts with them: its own list never maps (lines 124 and 135).
 */
public class EncodingMapperTest {

    @Test
    void mappersBetweenCodesGlyphNamesAndUnicode() {
        // WinAnsiEncoding: the euro is 0x80; the bullet takes the lowest of the unused codes that show it
        CodePointGlyphNameMapper winAnsi = CodePointGlyphNameMapper.winAnsi();
        assertEquals("(\u0080\u007f)", winAnsi.mapUnicodeToPdfString("(\u20ac\u2022\u4e2d)", new FontStringContext()));
        assertEquals("\u20ac", winAnsi.mapPdfStringToUnicode("\u0080", new FontStringContext()));
        assertEquals(32, winAnsi.mapGlyphNameToPdfChar("space"));
        assertEquals(-1, winAnsi.mapGlyphNameToPdfChar("alpha"));

        IdentityMapper identity = new IdentityMapper("Identity-H");
        assertEquals("\u4e2d", identity.mapUnicodeToPdfString("\u4e2d", null));
        assertThrows(PdfException.class, () -> identity.mapPdfCharToGlyphName('a'));

        EncodingDeltaMapper delta = new EncodingDeltaMapper(null, winAnsi, new int[] { 1, 2 },
                new String[] { "alpha", "beta" });
        assertEquals(1, delta.getFirstChar());
        assertEquals(255, delta.getLastChar());
        assertEquals("WinAnsiEncoding", delta.getBaseEncoding());
        assertNull(delta.mapPdfCharToGlyphName((char) 1));
        assertEquals(-1, delta.mapGlyphNameToPdfChar("A"));
    }
}
