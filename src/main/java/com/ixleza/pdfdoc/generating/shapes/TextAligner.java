/*
 * Turns styled input into positioned fragments. The input's pieces are cut into word and space
 * tokens and collected per paragraph until a line break or the end. Each paragraph is broken into
 * lines no wider than the box, measured for height and placed with its horizontal offsets. The
 * font manager passed to alignInput is kept in a field for the measuring helpers, and each call
 * clears the one result list first.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontMetrics;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays styled text out in a box: lines break at line breaks and, where the next word would pass the box's
 * width, between words (a word wider than the box stands alone on its line). Each line sits below the one
 * before by the largest line spacing of its fonts, and is aligned; the lines that do not fit in the box's
 * height are left out.
 */
public class TextAligner {
    private final String fontName;
    private final PdfTextAlignment alignment;
    private final ArrayList<StyledTextFragment> textAndStyleList = new ArrayList<StyledTextFragment>();
    /**
     * Set by each alignInput call; metricsOf and width rely on it.
     */
    private PdfFontManager fonts;

    /**
     * @param fontName the font of text whose style names none
     */
    public TextAligner(String fontName, PdfTextAlignment alignment) {
        this.fontName = fontName;
        this.alignment = alignment;
    }

    /**
     * @return the laid out fragments, their offsets from the box's top left
     */
    public List<StyledTextFragment> getTextAndStyleList() {
        return textAndStyleList;
    }

    public void alignInput(StyleTextInput input, PdfBounds bounds, PdfFontManager fonts) {
        this.fonts = fonts;
        textAndStyleList.clear();
        double y = 0;
        boolean first = true;
        PdfTextStyle style = null;
        ArrayList<Token> paragraph = new ArrayList<Token>();
        List<StyledTextFragment> pieces = input.getPieces();
        // Runs one step past the last piece, so the end of the input is handled like a final line
        // break.
        for (int i = 0; i <= pieces.size(); i++) {
            StyledTextFragment piece = i < pieces.size() ? pieces.get(i) : null;
            if (piece != null) {
                style = styleOf(piece.getStyle());
                split(piece.getText(), style, paragraph);
                continue;
            }
            // a line break or the end: lay the paragraph out
            ArrayList<ArrayList<Token>> lines = breakLines(paragraph, bounds.getWidth());
            // An empty paragraph, such as two breaks in a row, still takes one line of height.
            if (lines.isEmpty()) {
                lines.add(new ArrayList<Token>());
            }
            for (int n = 0; n < lines.size(); n++) {
                ArrayList<Token> line = lines.get(n);
                double ascent = 0;
                double descent = 0;
                double spacing = 0;
                // An empty line is measured with the last style seen, so it takes that font's
                // height.
                for (Token token : line.isEmpty() ? java.util.Collections.singletonList(new Token("", style)) : line) {
                    PdfFontMetrics metrics = metricsOf(token.style);
                    double size = token.style.getFontSize();
                    // Metrics are per 1000 units of font size: an ascent of 750 at size 12 gives
                    // 9.
                    ascent = Math.max(ascent, metrics.getAscent() * size / 1000);
                    descent = Math.min(descent, metrics.getDescent() * size / 1000);
                    spacing = Math.max(spacing, metrics.getLineSpacing(size));
                }
                // The first baseline sits one ascent below the top; each later one sits the line
                // spacing below the previous, across paragraphs too.
                y = first ? -ascent : y - spacing;
                first = false;
                // Stops at the first line whose descent would pass the box's bottom; it and all
                // later lines are left out, and fragments already placed stay.
                if (y + descent < -bounds.getHeight()) {
                    return;
                }
                place(line, y, bounds.getWidth(), n == lines.size() - 1);
            }
            paragraph = new ArrayList<Token>();
        }
    }

    /**
     * Fills in the aligner's font for a style naming none, on a copy so the caller's style is
     * untouched; each call makes a new copy.
     */
    private PdfTextStyle styleOf(PdfTextStyle style) {
        if (style.getFontName() != null) {
            return style;
        }
        PdfTextStyle named = new PdfTextStyle(style);
        named.setFontName(fontName);
        return named;
    }

    private PdfFontMetrics metricsOf(PdfTextStyle style) {
        PdfFontResource font = fonts.get(style.getFontName());
        if (font == null) {
            throw new IllegalArgumentException("No font resource named " + style.getFontName());
        }
        return font.getMetrics();
    }

    /** Splits text into words and runs of spaces. */
    private static void split(String text, PdfTextStyle style, ArrayList<Token> tokens) {
        int start = 0;
        for (int i = 1; i <= text.length(); i++) {
            if (i == text.length() || (text.charAt(i) == ' ') != (text.charAt(start) == ' ')) {
                tokens.add(new Token(text.substring(start, i), style));
                start = i;
            }
        }
    }

    private double width(Token token) {
        PdfTextStyle style = token.style;
        // The measured advance is stretched by the horizontal scale; a space run also gains the
        // word spacing once per space.
        double width = metricsOf(style).measureText(style.getFontSize(), token.text).getX() * style.getHorizontalScale();
        return token.isSpace() ? width + style.getWordSpace() * token.text.length() : width;
    }

    /**
     * Spaces are held until the next word and join the line only between two words, so spaces at a
     * line's start or end are dropped. With a width of 100, a line at 80, spaces of 5 and a word
     * of 20 give 105, so the word starts a new line.
     */
    private ArrayList<ArrayList<Token>> breakLines(ArrayList<Token> tokens, double maxWidth) {
        ArrayList<ArrayList<Token>> lines = new ArrayList<ArrayList<Token>>();
        ArrayList<Token> line = new ArrayList<Token>();
        ArrayList<Token> spaces = new ArrayList<Token>();
        double lineWidth = 0;
        double spacesWidth = 0;
        for (Token token : tokens) {
            if (token.isSpace()) {
                spaces.add(token);
                spacesWidth += width(token);
                continue;
            }
            double wordWidth = width(token);
            // A word on an empty line is always taken, even when it is wider than the box.
            if (!line.isEmpty() && lineWidth + spacesWidth + wordWidth > maxWidth) {
                lines.add(line);
                line = new ArrayList<Token>();
                lineWidth = 0;
            } else if (!line.isEmpty()) {
                line.addAll(spaces);
                lineWidth += spacesWidth;
            }
            spaces.clear();
            spacesWidth = 0;
            line.add(token);
            lineWidth += wordWidth;
        }
        if (!line.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }

    /** Adds a line's fragments: runs of one style, or each word when the line is spread to fill. */
    private void place(ArrayList<Token> line, double y, double maxWidth, boolean lastOfParagraph) {
        double lineWidth = 0;
        int gaps = 0;
        for (Token token : line) {
            lineWidth += width(token);
            if (token.isSpace()) {
                gaps++;
            }
        }
        double x;
        switch (alignment) {
            case RIGHT:
                x = maxWidth - lineWidth;
                break;
            case CENTER:
                x = (maxWidth - lineWidth) / 2;
                break;
            default:
                x = 0;
                break;
        }
        // Spreads the spare width over the gaps: a box of 100, a line of 88 and 3 space runs add 4
        // to each run. The paragraph's last line gets none, and then sits at the left as with LEFT
        // alignment.
        double extra = (alignment == PdfTextAlignment.FILL && !lastOfParagraph && gaps > 0)
                ? (maxWidth - lineWidth) / gaps : 0;
        StringBuilder run = new StringBuilder();
        PdfTextStyle runStyle = null;
        double runX = x;
        for (Token token : line) {
            // Styles are compared by reference, so equal but separate style objects still start a
            // new fragment.
            boolean breakRun = runStyle != token.style || (extra != 0 && token.isSpace());
            if (breakRun && run.length() > 0) {
                textAndStyleList.add(new StyledTextFragment(run.toString(), runStyle, new PdfPoint(runX, y)));
                run.setLength(0);
            }
            if (run.length() == 0) {
                runX = x;
                runStyle = token.style;
            }
            // When spreading, spaces are not written; the next word's fragment starts past the
            // space width plus its share of the spare width.
            if (extra != 0 && token.isSpace()) {
                x += width(token) + extra;
                runX = x;
                continue;
            }
            run.append(token.text);
            x += width(token);
        }
        if (run.length() > 0) {
            textAndStyleList.add(new StyledTextFragment(run.toString(), runStyle, new PdfPoint(runX, y)));
        }
    }

    private static final class Token {
        final String text;
        final PdfTextStyle style;

        Token(String text, PdfTextStyle style) {
            this.text = text;
            this.style = style;
        }

        boolean isSpace() {
            return text.charAt(0) == ' ';
        }
    }
}
