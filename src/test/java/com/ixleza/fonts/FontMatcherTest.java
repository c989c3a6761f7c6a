/*
 * Exercises FontMatcher's filtering of FontInfo entries, taken from a FontAggregator or a plain
 * Iterable, by full name, embedding name, TrueType species and path. It pins exact name matching,
 * optional case-blind paths, null embedding-name matching, lazy filtering over the live source,
 * and IllegalArgumentException for null inputs.
 */
package com.ixleza.fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class FontMatcherTest {

    private static final FontInfo SANS = new FontInfo("DejaVu Sans", "DejaVu Sans", "Book", "DejaVuSans",
            FontSpecies.TRUE_TYPE, "/fonts/DejaVuSans.ttf");
    private static final FontInfo SERIF = new FontInfo("Serif Bold", "Serif", "Bold", null,
            FontSpecies.POST_SCRIPT, "/Fonts/Serif-Bold.otf");
    private static final List<FontInfo> FONTS = Arrays.asList(SANS, SERIF);

    private static List<FontInfo> list(Iterable<FontInfo> infos) {
        List<FontInfo> result = new ArrayList<>();
        infos.forEach(result::add);
        return result;
    }

    @Test
    void matchesByNameEmbeddingNameTrueTypeAndPath() {
        // The lambda shows FontAggregator has a single abstract method, which supplies the fonts.
        FontAggregator aggregator = () -> FONTS;
        assertEquals(List.of(SERIF), list(FontMatcher.match(aggregator, FontMatcher.matchFullNamePredicate("Serif Bold"))));
        assertEquals(List.of(SANS), list(FontMatcher.match(FONTS, FontMatcher.matchEmbeddingNamePredicate("DejaVuSans"))));
        assertEquals(List.of(SANS), list(FontMatcher.match(aggregator, FontMatcher.isTrueTypePredicate())));
        // With the flag true the path comparison ignores case, so "/fonts/serif-bold.OTF" matches
        // "/Fonts/Serif-Bold.otf".
        assertEquals(List.of(SERIF), list(FontMatcher.match(FONTS, FontMatcher.matchPathPredicate("/fonts/serif-bold.OTF", true))));
    }

    @Test
    void pathCaseAndNamesAreExact() {
        // With the flag false the case must agree, and "/fonts/" differs from "/Fonts/", so
        // nothing matches.
        assertEquals(List.of(), list(FontMatcher.match(FONTS, FontMatcher.matchPathPredicate("/fonts/serif-bold.otf", false))));
        assertEquals(List.of(), list(FontMatcher.match(FONTS, FontMatcher.matchFullNamePredicate("dejavu sans"))));
        // SERIF was built with a null embedding name, so a null value matches it.
        assertEquals(List.of(SERIF), list(FontMatcher.match(FONTS, FontMatcher.matchEmbeddingNamePredicate(null))));
    }

    @Test
    void filteringIsLazyAndEndsCleanly() {
        List<FontInfo> source = new ArrayList<>(FONTS);
        Iterable<FontInfo> trueType = FontMatcher.match(source, FontMatcher.isTrueTypePredicate());
        // Mono is added after match returns and still appears, so the filter reads the source as
        // it is iterated rather than copying it.
        source.add(new FontInfo("Mono", "Mono", null, null, FontSpecies.TRUE_TYPE, "/m.ttf"));
        Iterator<FontInfo> it = trueType.iterator();
        assertEquals(SANS, it.next());
        assertEquals("Mono", it.next().getFullName());
        assertFalse(it.hasNext());
        // Past the last match, next must throw NoSuchElementException, as Iterator requires.
        assertThrows(NoSuchElementException.class, it::next);
    }

    @Test
    void nullArgumentsAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> FontMatcher.match((Iterable<FontInfo>) null, FontMatcher.isTrueTypePredicate()));
        assertThrows(IllegalArgumentException.class, () -> FontMatcher.match(FONTS, null));
        assertThrows(IllegalArgumentException.class, () -> FontMatcher.matchPathPredicate(null, true));
        assertThrows(IllegalArgumentException.class, () -> new FontInfo("a", "b", null, null, null, "/p"));
    }
}
