/*
 * Exercises FontManager, FileSystemFontAggregator and FileStreamFactory against a temporary
 * folder. A real TrueType font copied there makes font-name reading throw IllegalArgumentException
 * whenever the font list is built. Files that are not fonts are skipped and leave empty lists. The
 * factory test checks how output file names are formed and when an existing file is refused.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

import com.ixleza.fonts.FontMatcher;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.FileSystemFontAggregator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FontManagerTest {
    /**
     * The first test copies the DejaVu font from this system path; Files.copy throws if the font
     * is not there.
     */
    static final Path DEJAVU = Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

    @TempDir
    Path dir;

    /**
     * Copies any Iterable into a List so results can be compared with List.of.
     */
    private static List<String> list(Iterable<String> items) {
        List<String> result = new ArrayList<>();
        items.forEach(result::add);
        return result;
    }

    @Test
    void fontDiscoveryStopsAtTheFontsNameStrings() throws IOException {
        Files.copy(DEJAVU, dir.resolve("DejaVuSans.ttf"));
        // TrueTypeFontParser.decodeString: the charset names are hidden, so reading the font's name throws
        assertThrows(IllegalArgumentException.class, () -> new FontManager(true, dir.toString()));
        // With false, the constructor builds no font list, so the read is left to rebuildFontList.
        FontManager manager = new FontManager(false, dir.toString());
        assertEquals(List.of(dir.toString()), list(manager.getDirectories()));
        assertThrows(IllegalArgumentException.class, manager::rebuildFontList);
        // After the failed rebuild, no name maps to a path.
        assertNull(manager.getFontPath("DejaVu Sans"));
        // the aggregator reads font names the same way
        assertThrows(IllegalArgumentException.class, () -> new FileSystemFontAggregator(dir.toString()));
    }

    @Test
    void filesThatAreNoFontsAreSkipped() throws IOException {
        Files.write(dir.resolve("notes.ttf"), "not a font".getBytes());
        Files.write(dir.resolve("empty.ttf"), new byte[0]);
        // A text file and an empty file, both named .ttf, are not fonts; three paths give two
        // directories here, and removing dir leaves one.
        FontManager manager = new FontManager(false, dir.toString(), dir.toString(), dir.resolve("missing").toString());
        assertEquals(2, list(manager.getDirectories()).size());
        assertEquals(List.of(), manager.rebuildFontList());
        assertEquals(List.of(), list(manager.getFontNames()));
        manager.removeDirectory(dir.toString());
        assertEquals(1, list(manager.getDirectories()).size());

        // The aggregator keeps only the existing folder and drops the missing path and the null.
        FileSystemFontAggregator aggregator = new FileSystemFontAggregator(dir.toString(), dir.resolve("missing").toString(), null);
        assertEquals(List.of(dir.toString()), list(aggregator.directories()));
        // Neither file parses as a font, so no TrueType font matches.
        assertFalse(FontMatcher.match(aggregator, FontMatcher.isTrueTypePredicate()).iterator().hasNext());
    }

    @Test
    void linuxFontManagerAddsTheStandardFoldersOnlyWhenAsked() {
        // the standard folder names are hidden (empty)
        assertEquals(List.of("", "serif"), list(FontManager.getLinuxFontManager(true, "serif").getDirectories()));
        // Only with true does the standard folder come first, before the caller's folders.
        assertEquals(List.of("serif"), list(FontManager.getLinuxFontManager(false, "serif").getDirectories()));
    }

    @Test
    void fileStreamFactoryNamesOneFilePerIndexAndKeepsExistingOnes() throws IOException {
        // The output folder is created when the factory is constructed.
        FileStreamFactory factory = new FileStreamFactory(dir.resolve("out").toString(), "page%d.pdf", false);
        assertTrue(Files.isDirectory(dir.resolve("out")));
        // The index 3 fills %d in the pattern, giving page3.pdf.
        try (ImageOutputStream out = factory.makeStream(new ByteArrayImageInputStream(new byte[0]), 3)) {
            out.write(new byte[] {1, 2});
        }
        // the separator between folder and name is empty in the first commit
        File written = new File(dir.resolve("out") + "page3.pdf");
        // try-with-resources closed the stream after its two bytes, so the file length is 2.
        assertEquals(2, written.length());
        // Without overwrite, a second request for index 3 throws PdfException because the file
        // exists; with true, the same request succeeds.
        assertThrows(PdfException.class, () -> factory.makeStream(null, 3));
        new FileStreamFactory(dir.resolve("out").toString(), "page%d.pdf", true).makeStream(null, 3).close();
    }
}
