/*
 * Builds OCR documents, pages and word collections by hand and checks the text they give, the
 * events a word collection fires, and the document-info metadata. Without layout, words come out
 * in the order they were added; with layout, they come out in reading order, with spaces for
 * columns and one line per row. Removing the document-info dictionary makes the info accessors
 * throw OcrException.
 */
package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

import com.ixleza.ocr.events.OcrPageElementEvent;

class OcrDocumentTest {

    /**
     * Each word gets a box 10 pixels high and 10 wide per character, so the mean character width
     * is always 10; the layout checks divide x by it to get a column, e.g. x 20 gives column 2.
     */
    private static OcrWord word(String text, int x, int y) {
        return new OcrWord(text, new Rectangle(x, y, 10 * text.length(), 10));
    }

    @Test
    void documentWithTwoPagesGivesItsTextAndInfo() throws Exception {
        OcrDocument doc = new OcrDocument();
        OcrPage first = new OcrPage();
        OcrPage second = new OcrPage();
        doc.getPages().add(first);
        doc.getPages().add(second);
        List<OcrPageElementEvent> events = new ArrayList<>();
        // The listener is added before any word, so the recorded events start with the first
        // INSERT; the second page has no listener, and "Two" adds no event.
        first.getWords().addOcrPageElementEventListener(events::add);

        OcrWord hello = word("Hello", 0, 0);
        first.getWords().add(word("world", 60, 0));
        first.getWords().add(hello);
        first.getWords().add(word("indented", 20, 22));
        second.getWords().add(word("Two", 0, 0));

        assertEquals(List.of(first, second), List.copyOf(doc.getPages()));
        // Without layout, "world" stays before "Hello" as added, and each page's text ends with a
        // newline.
        assertEquals("world Hello indented\nTwo\n", doc.getTextString(false));
        // With layout, "Hello" at x 0 precedes "world" at x 60 on one row, and "indented" at x 20,
        // y 22 starts a new line after two spaces (20 / 10).
        assertEquals("Hello world\n  indented\nTwo\n", doc.getTextString(true));

        first.getWords().remove(hello);
        first.getWords().clear();
        // Each index is the position at that moment: hello was inserted at 1 and removed from 1,
        // and clear reports 0.
        assertEquals(List.of("INSERT 0", "INSERT 1", "INSERT 2", "REMOVE 1", "CLEAR 0"),
                events.stream().map(e -> e.getAction() + " " + e.getIndex()).toList());
        assertSame(hello, events.get(3).getElement());
        assertEquals("Two\n", doc.getTextString(false));

        // A new document already has a creation date, and setTitle(null) stores null rather than
        // keeping the old title.
        assertNotNull(doc.getCreationDate());
        doc.setTitle("Scan");
        doc.setAuthor("Ann");
        DateTime date = new DateTime(2020, 1, 2, 3, 4);
        doc.setCreationDate(date);
        assertEquals("Scan", doc.getTitle());
        assertEquals("Ann", doc.getAuthor());
        assertEquals(date, doc.getCreationDate());
        assertNull(doc.getKeywords());
        doc.setTitle(null);
        assertNull(doc.getTitle());
    }

    @Test
    void documentInfoNeedsItsDictionary() throws Exception {
        OcrDocument doc = new OcrDocument();
        // A document with no pages gives an empty string even with layout.
        assertEquals("", doc.getTextString(true));
        doc.getMetadata().remove(OcrDocumentMetadataKey.DOCUMENT_INFO);
        // the messages are hidden strings: empty
        assertEquals("", assertThrows(OcrException.class, doc::getTitle).getMessage());
        assertThrows(OcrException.class, () -> doc.setSubject("x"));
    }

    @Test
    void wordCollectionCopiesFromTheArrayIndexAndSignalsRemoveAll() {
        OcrWordCollection words = new OcrWordCollection();
        OcrWord a = word("a", 0, 0);
        OcrWord b = word("b", 20, 0);
        words.add(a);
        words.add(b);
        OcrWord[] array = new OcrWord[3];
        // copyTo starts at the given array index, leaving slot 0 null, and a null array is refused
        // with IllegalArgumentException.
        words.copyTo(array, 1);
        assertArrayEquals(new OcrWord[] { null, a, b }, array);
        assertThrows(IllegalArgumentException.class, () -> words.copyTo(null, 0));

        List<OcrPageElementEvent> events = new ArrayList<>();
        words.addOcrPageElementEventListener(events::add);
        // removeAll fires REMOVE events, like remove.
        words.removeAll(List.of(a));
        assertEquals(OcrPageElementAction.REMOVE, events.get(0).getAction());
        assertEquals(List.of(b), List.copyOf(words));
    }

    @Test
    void layoutKeepsLinesAndColumns() {
        OcrPage page = new OcrPage();
        // Words go in out of reading order; "aa" at y 2 and "bb" at y 0 share a row, and "cc" at y
        // 31 joins the row of "dd" at y 30.
        page.getWords().add(word("cc", 100, 31));
        page.getWords().add(word("aa", 0, 2));
        page.getWords().add(word("bb", 40, 0));
        page.getWords().add(word("dd", 0, 30));
        // mean character width 10: "bb" at column 4, "cc" at column 10; "bb" is on the line of "aa"
        assertEquals("aa  bb\ndd        cc\n", page.getTextString(true));
        // Without layout, a single page gives one line in insertion order.
        assertEquals("cc aa bb dd\n", page.getTextString(false));
    }
}
