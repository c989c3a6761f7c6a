/*
 * Checks TrueTypeFontParser and the table readers against the DejaVu Sans file installed on the
 * machine. Parsing stops with an exception at the name table, but the table directories read
 * before that stay in the parser. Each test therefore seeks the one shared stream to a directory's
 * offset and reads the table there with that table's own reader. The expected numbers belong to
 * that one font file; the other cases feed short byte arrays instead.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import com.ixleza.io.ByteArrayImageInputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TrueTypeFontTest {
    /**
     * A system path; the tests need this exact file, because they check its offsets, counts and
     * glyph ids.
     */
    static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

    private ImageInputStream font;
    private TrueTypeFontParser parser;

    @BeforeEach
    void open() throws IOException {
        // Runs before each test, giving it a fresh stream and a parser whose parse has already
        // thrown.
        font = new FileImageInputStream(new File(DEJAVU));
        parser = new TrueTypeFontParser();
        // the name strings' charset names are hidden (empty): parse stops at the first name record
        assertThrows(IllegalArgumentException.class, () -> parser.parse(font));
    }

    @AfterEach
    void close() throws IOException {
        font.close();
    }

    private ImageInputStream at(String tag) throws IOException {
        // Returns the shared stream itself, so every table read moves its position; each
        // fromStream call needs its own seek first.
        font.seek(parser.getTableDirectory(tag).offset);
        return font;
    }

    @Test
    void trueTypeFontStopsAtTheNameTableAndTablesReadAtTheParsedDirectories() throws IOException {
        assertThrows(IllegalArgumentException.class, () -> new TrueTypeFont(font));
        assertEquals(20, parser.getTableDirectories().size());
        assertEquals(680660, parser.getNameDirectory().offset);
        assertEquals(26, parser.getNameTableHeader().nrCount);
        assertEquals(1, parser.getNameRecords().size());
        assertNull(parser.getNameRecords().get(0).value);
        // table lookups by hidden tag or hidden factory method name stop too
        assertThrows(IllegalArgumentException.class, () -> parser.getHorizontalMetrics(font));
        assertThrows(IllegalArgumentException.class, () -> parser.getGlyphLocations(font));
        assertThrows(IllegalArgumentException.class, () -> parser.getTableDirectoryAs(font, "head", HeadTable.class));

        HeadTable head = HeadTable.fromStream(at("head"));
        assertEquals(0x5F0F3CF5, head.magicNumber);
        assertEquals(2048, head.unitsPerEm);
        assertEquals(1, head.indexToLocFormat);
        MaximumProfile maxp = MaximumProfile.fromStream(at("maxp"));
        assertEquals(6253, maxp.numGlyphs);
        HheaTable hhea = HheaTable.fromStream(at("hhea"));
        assertEquals(6238, hhea.numberOfHMetrics);
        Os2Table os2 = Os2Table.fromStream(at("OS/2"));
        assertEquals(32, os2.usFirstCharIndex);
        assertEquals(0xFFFF, os2.usLastCharIndex);
        assertEquals(0x00020000, PostTable.fromStream(at("post")).version);

        CmapTable cmap = CmapTable.fromStream(at("cmap"));
        assertEquals(36, cmap.mapToGlyphID('A'));
        assertEquals(3, cmap.mapToGlyphID(' '));
        assertEquals(2948, cmap.mapToGlyphID('\u20ac'));
        assertEquals(0, cmap.mapToGlyphID('\uffff'));

        HmtxTable hmtx = new HmtxTable(font, parser.getTableDirectory("hmtx"), hhea.numberOfHMetrics, maxp.numGlyphs);
        assertEquals(1401, hmtx.hMetrics[36].advanceWidth);
        assertEquals(651, hmtx.hMetrics[3].advanceWidth);
        // Glyphs past the last full metric keep only a left side bearing: 6253 − 6238 = 15.
        assertEquals(15, hmtx.leftSideBearings.length);

        TTGlyphLocations loca = TTGlyphLocations.fromStream(font, parser.getTableDirectory("loca"), maxp.numGlyphs, false);
        // loca holds numGlyphs + 1 offsets, here 6254, because each glyph ends where the next one
        // starts.
        assertEquals(6254, loca.size());
        ImageInputStream glyphA = TTGlyphData.getGlyphDataStream(font, parser.getTableDirectory("glyf"), loca, 36);
        assertEquals(252, glyphA.length());
        // the record's field names are hidden: reading stops after numberOfContours
        assertThrows(IllegalArgumentException.class, () -> TTGlyphData.fromStream(36, glyphA));
        assertEquals(2, glyphA.getStreamPosition());
        glyphA.seek(0);
        // A glyph header starts with numberOfContours, here 2, then xMin, here 16.
        assertEquals(2, glyphA.readShort());
        assertEquals(16, glyphA.readShort());
    }

    @Test
    void glyphLocationsBoundTheGlyphStreams() throws IOException {
        MaximumProfile maxp = MaximumProfile.fromStream(at("maxp"));
        TableDirectory glyf = parser.getTableDirectory("glyf");
        TTGlyphLocations loca = TTGlyphLocations.fromStream(font, parser.getTableDirectory("loca"), maxp.numGlyphs, false);
        // Equal consecutive loca offsets mark an empty glyph, for which null comes back, as it
        // does for the indices -1 and numGlyphs outside the table.
        assertNull(TTGlyphData.getGlyphDataStream(font, glyf, loca, 3), "the space glyph has no outline");
        assertNull(TTGlyphData.getGlyphDataStream(font, glyf, loca, -1));
        assertNull(TTGlyphData.getGlyphDataStream(font, glyf, loca, maxp.numGlyphs));
        // Reading the glyf directory as loca, with one entry more than the 4-byte entries that fit
        // between its offset and the file's end, gives null.
        assertNull(TTGlyphLocations.fromStream(font, glyf, (int) (font.length() - glyf.offset) / 4 + 1, false));
    }

    @Test
    void shortOrForeignDataIsNoTrueTypeFont() throws IOException {
        TrueTypeFontParser p = new TrueTypeFontParser();
        // Three bytes cannot hold the 12-byte offset table.
        assertFalse(p.parse(new ByteArrayImageInputStream(new byte[] {0, 1, 0})));
        assertNull(p.getOffsetTable());
        // OTTO is the OpenType signature for CFF outlines, and parse returns false for it.
        assertFalse(p.parse(new ByteArrayImageInputStream("OTTO and then some more".getBytes())));
        // The 12-byte offset table plus 8 bytes cuts the first 16-byte table record short.
        byte[] head = new byte[12 + 8];
        font.seek(0);
        font.readFully(head);
        assertFalse(p.parse(new ByteArrayImageInputStream(head)), "table records cut short");
        assertThrows(IllegalArgumentException.class, () -> p.getTableDirectory("abc"));
        char[] c = new char[1];
        assertTrue(StreamReader.read(new ByteArrayImageInputStream(new byte[] {(byte) 0xFF, (byte) 0xFE}), c));
        assertEquals(0xFFFE, c[0], "big-endian and unsigned");
        // An int needs four bytes, so three bytes make read return false.
        assertFalse(StreamReader.read(new ByteArrayImageInputStream(new byte[] {1, 2, 3}), new int[1]));
    }
}
