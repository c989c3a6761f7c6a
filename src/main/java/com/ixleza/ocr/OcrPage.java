package com.ixleza.ocr;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A recognised page: its words in reading order.
 */
public class OcrPage {

    private final OcrWordCollection words = new OcrWordCollection();

    public final OcrWordCollection getWords() {
        return this.words;
    }

    /**
     * Gets the page's text, one line per page; when preserve is set, one line per text line with each word
     * at the column its position gives, measured in the page's mean character width.
     */
    public String getTextString(boolean preserve) {
        StringBuilder sb = new StringBuilder();
        if (!preserve) {
            for (OcrWord word : this.words) {
                if (sb.length() > 0)
                    sb.append(' ');
                sb.append(word.getText());
            }
            // A page with no words gives an empty string, not a lone newline.
            return sb.length() == 0 ? "" : sb.append('\n').toString();
        }

        List<OcrWord> sorted = new ArrayList<OcrWord>(this.words);
        // Words are sorted top to bottom and then left to right, so each line starts with its
        // topmost word.
        sorted.sort(Comparator.comparingInt((OcrWord w) -> w.getBounds().y).thenComparingInt(w -> w.getBounds().x));
        double width = 0;
        int chars = 0;
        for (OcrWord word : sorted) {
            width += word.getBounds().width;
            chars += word.getText().length();
        }
        // This is the mean width per character, at least 1, so the column division never divides
        // by zero. For example, widths summing to 300 over 50 characters give 6, so a word at x=60
        // goes to column 10.
        double charWidth = chars == 0 ? 1 : Math.max(width / chars, 1);

        int i = 0;
        while (i < sorted.size()) {
            // a line: the words whose vertical centre lies within the first word's height
            Rectangle first = sorted.get(i).getBounds();
            List<OcrWord> line = new ArrayList<OcrWord>();
            while (i < sorted.size() && sorted.get(i).getBounds().getCenterY() < first.y + first.height)
                line.add(sorted.get(i++));
            line.sort(Comparator.comparingInt(w -> w.getBounds().x));

            StringBuilder text = new StringBuilder();
            for (OcrWord word : line) {
                int column = (int) Math.round(word.getBounds().x / charWidth);
                if (text.length() > 0)
                    column = Math.max(column, text.length() + 1);
                while (text.length() < column)
                    text.append(' ');
                text.append(word.getText());
            }
            sb.append(text).append('\n');
        }
        return sb.toString();
    }
}
