package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.generating.color.ChannelColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageOutputStream;

/**
 * Gathers the operators of a content stream, one per line, for writing as a stream object once the
 * content is complete. Numbers are written with at most the set number of decimals for each kind of
 * operand (matrices, line and path coordinates, font sizes, colours). The document writes and references
 * the holder as its stream, made from the operators when it is first asked for.
 */
@AtalaInternal
public class DeferredStreamHolder {
    private final DisplayList operations = new DisplayList();
    private DeferredStream deferredStream;
    /**
     * Decimals per kind of operand; a negative count rounds left of the point, e.g. -1 turns 123
     * into 120.
     */
    private int matrixPrecision = 5;
    private int linePrecision = 5;
    private int fontPrecision = 5;
    private int colorPrecision = 5;

    public void setMatrixPrecision(int precision) {
        matrixPrecision = precision;
    }

    public void setLinePrecision(int precision) {
        linePrecision = precision;
    }

    public void setFontPrecision(int precision) {
        fontPrecision = precision;
    }

    public void setColorPrecision(int precision) {
        colorPrecision = precision;
    }

    public void gSave() {
        add("q");
    }

    public void gRestore() {
        add("Q");
    }

    public void transform(PdfTransform transform) {
        double[] m = transform.getMatrix();
        // The matrix must hold six values; they are also kept as the operation's operands.
        add(numbers(matrixPrecision, m) + " cm", m[0], m[1], m[2], m[3], m[4], m[5]);
    }

    public void moveTo(double x, double y) {
        add(numbers(linePrecision, x, y) + " m");
    }

    public void lineTo(double x, double y) {
        add(numbers(linePrecision, x, y) + " l");
    }

    public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        add(numbers(linePrecision, x1, y1, x2, y2, x3, y3) + " c");
    }

    public void closePath() {
        add("h");
    }

    public void rectangle(double x, double y, double width, double height) {
        add(numbers(linePrecision, x, y, width, height) + " re");
    }

    /**
     * @param close close the subpath before stroking (s rather than S)
     */
    public void stroke(boolean close) {
        add(close ? "s" : "S");
    }

    public void fill(boolean evenOdd) {
        add(evenOdd ? "f*" : "f");
    }

    public void fillStroke(boolean close, boolean evenOdd) {
        add((close ? "b" : "B") + (evenOdd ? "*" : ""));
    }

    /**
     * @param terminate end the path without painting it (n)
     */
    public void clip(boolean evenOdd, boolean terminate) {
        // W changes the clip only after the next path-painting operator, so n ends the path
        // without painting to apply it.
        add(evenOdd ? "W*" : "W");
        if (terminate) {
            add("n");
        }
    }

    public void setLineWidth(double width) {
        add(numbers(linePrecision, width) + " w");
    }

    public void setLineCap(int lineCap) {
        add(lineCap + " J");
    }

    public void setLineJoin(int lineJoin) {
        add(lineJoin + " j");
    }

    public void setMiterLimit(double miterLimit) {
        add(numbers(linePrecision, miterLimit) + " M");
    }

    public void setDashPattern(double[] pattern, int phase) {
        // An empty pattern gives "[] 0 d", a solid line.
        add("[" + numbers(linePrecision, pattern) + "] " + phase + " d");
    }

    public void setColorSpace(String resourceName, boolean stroking) {
        add(name(resourceName) + (stroking ? " CS" : " cs"));
    }

    public void setColorSpace(ColorSpaceType colorSpace, boolean stroking) {
        add(name(colorSpace.nameString()) + (stroking ? " CS" : " cs"));
    }

    public void setColor(double gray) {
        add(numbers(colorPrecision, gray) + " g", gray);
    }

    public void setColor(double r, double g, double b) {
        add(numbers(colorPrecision, r, g, b) + " rg", r, g, b);
    }

    public void setColor(double c, double m, double y, double k) {
        add(numbers(colorPrecision, c, m, y, k) + " k", c, m, y, k);
    }

    public void setColor1(double c1) {
        add(numbers(colorPrecision, c1) + " sc");
    }

    public void setColor3(double c1, double c2, double c3) {
        add(numbers(colorPrecision, c1, c2, c3) + " sc");
    }

    public void setColor4(double c1, double c2, double c3, double c4) {
        add(numbers(colorPrecision, c1, c2, c3, c4) + " sc");
    }

    public void setStrokeColor(double gray) {
        add(numbers(colorPrecision, gray) + " G", gray);
    }

    public void setStrokeColor(double r, double g, double b) {
        add(numbers(colorPrecision, r, g, b) + " RG", r, g, b);
    }

    public void setStrokeColor(double c, double m, double y, double k) {
        add(numbers(colorPrecision, c, m, y, k) + " K", c, m, y, k);
    }

    public void setStrokeColor1(double c1) {
        add(numbers(colorPrecision, c1) + " SC");
    }

    public void setStrokeColor3(double c1, double c2, double c3) {
        add(numbers(colorPrecision, c1, c2, c3) + " SC");
    }

    public void setStrokeColor4(double c1, double c2, double c3, double c4) {
        add(numbers(colorPrecision, c1, c2, c3, c4) + " SC");
    }

    /** Paints the XObject (image or form) of the resource name. */
    public void xObject(String resourceName) {
        add(name(resourceName) + " Do");
    }

    public void BMC(String tag) {
        add(name(tag) + " BMC");
    }

    public void EMC() {
        add("EMC");
    }

    public void beginText() {
        add("BT");
    }

    public void endText() {
        add("ET");
    }

    public void setFont(String resourceName, double size) {
        add(name(resourceName) + " " + number(size, fontPrecision) + " Tf", PdfName2.fromString(resourceName), size);
    }

    /** Sets the text matrix (and the text line matrix). */
    public void textTransform(PdfTransform transform) {
        double[] m = transform.getMatrix();
        add(numbers(matrixPrecision, m) + " Tm", m[0], m[1], m[2], m[3], m[4], m[5]);
    }

    public void setCharSpacing(double spacing) {
        add(number(spacing, fontPrecision) + " Tc", spacing);
    }

    public void setWordSpacing(double spacing) {
        add(number(spacing, fontPrecision) + " Tw", spacing);
    }

    public void setTextHorizontalScalePercentage(double percentage) {
        add(number(percentage, fontPrecision) + " Tz", percentage);
    }

    public void setTextLeading(double leading) {
        add(number(leading, fontPrecision) + " TL", leading);
    }

    /** @param mode the text rendering mode, 0 to 7 */
    public void setTextRenderingMode(int mode) {
        add(mode + " Tr", (double) mode);
    }

    public void setTextRise(double rise) {
        add(number(rise, fontPrecision) + " Ts", rise);
    }

    /** Shows the string of the current font's codes, written as a literal string. */
    public void showText(byte[] codes) {
        StringBuilder text = new StringBuilder("(");
        for (byte b : codes) {
            // Bytes are signed in Java; the mask makes 0xFF 255 rather than -1.
            int c = b & 0xff;
            // Parentheses and backslash are escaped to keep the literal string balanced; other
            // bytes outside printable ASCII become three-digit octal, e.g. 10 gives \012.
            if (c == '(' || c == ')' || c == '\\') {
                text.append('\\').append((char) c);
            } else if (c < 0x20 || c > 0x7e) {
                text.append(String.format("\\%03o", c));
            } else {
                text.append((char) c);
            }
        }
        // The cast passes the array as one operand rather than as the varargs array.
        add(text.append(") Tj").toString(), (Object) codes);
    }

    /** Sets the fill colour in its device colour space, or its channels in the current colour space. */
    public void setColor(PdfColor color) {
        if (color == null) {
            throw new IllegalArgumentException("color");
        }
        // The colour must be a ChannelColor; in a device space any channel count other than 1 or 3
        // is taken as four.
        ChannelColor channels = (ChannelColor) color;
        double[] c = channels.getChannels();
        if (!channels.isDeviceColorSpace()) {
            // Outside a device space all channels go to sc, whatever their number.
            add(numbers(colorPrecision, c) + " sc");
        } else if (c.length == 1) {
            setColor(c[0]);
        } else if (c.length == 3) {
            setColor(c[0], c[1], c[2]);
        } else {
            setColor(c[0], c[1], c[2], c[3]);
        }
    }

    /** Sets the stroke colour in its device colour space, or its channels in the current colour space. */
    public void setStrokeColor(PdfColor color) {
        if (color == null) {
            throw new IllegalArgumentException("color");
        }
        ChannelColor channels = (ChannelColor) color;
        double[] c = channels.getChannels();
        if (!channels.isDeviceColorSpace()) {
            add(numbers(colorPrecision, c) + " SC");
        } else if (c.length == 1) {
            setStrokeColor(c[0]);
        } else if (c.length == 3) {
            setStrokeColor(c[0], c[1], c[2]);
        } else {
            setStrokeColor(c[0], c[1], c[2], c[3]);
        }
    }

    /**
     * @return the operators gathered so far
     */
    public DisplayList getDisplayList() {
        return operations;
    }

    private void add(String text, Object... operands) {
        // The operator is the text after the last space: "1 0 0 1 5 5 cm" gives cm, and "q", with
        // no space, gives q.
        operations.add(new DisplayList.Operation(text.substring(text.lastIndexOf(' ') + 1), text, operands));
    }

    /**
     * Writes the operators gathered so far.
     */
    public void internalToStream(ImageOutputStream out) throws IOException {
        operations.rip(new ContentStreamWriter(out));
    }

    /**
     * @return the content stream of the operators gathered, made on the first call
     */
    public DeferredStream getDeferredStream() {
        // Made once: operators added or cleared after the first call are not in the returned
        // stream.
        if (deferredStream == null) {
            MemoryImageOutputStream content = new MemoryImageOutputStream();
            try {
                internalToStream(content);
            } catch (IOException e) {
                // A write failure is reported and the stream is built from what was written.
                PdfErrors.exception(e);
            }
            deferredStream = new DeferredStream(new ByteArrayImageInputStream(content.toArray()));
        }
        return deferredStream;
    }

    /** Forgets the operators gathered so far. */
    public void clear() {
        // A stream already made by getDeferredStream is kept.
        operations.clear();
    }

    private static String numbers(int precision, double... values) {
        StringBuilder text = new StringBuilder();
        for (double value : values) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(number(value, precision));
        }
        return text.toString();
    }

    /**
     * @return the value with at most the given number of decimals, without trailing zeros
     */
    static String number(double value, int precision) {
        // E.g. 1.234567 at 5 decimals gives 1.23457 and 2.5 gives 2.5; BigDecimal.valueOf throws
        // NumberFormatException for NaN and infinities.
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(precision, RoundingMode.HALF_UP);
        // Any value rounding to zero, -0.000001 too, is written "0".
        if (rounded.signum() == 0) {
            return "0";
        }
        // toPlainString keeps 100 as "100" where toString after stripping would give "1E+2".
        return rounded.stripTrailingZeros().toPlainString();
    }

    /**
     * @return the PDF name object: a solidus and the name, with delimiters, whitespace and bytes outside
     *         the printable ASCII range written as #xx
     */
    static String name(String name) {
        StringBuilder text = new StringBuilder("/");
        // Non-ASCII characters are escaped byte by byte of their UTF-8 form, e.g. "A B" gives
        // /A#20B; an empty name gives "/".
        for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            // The # itself is escaped, as #23, because it starts an escape.
            if (c < 0x21 || c > 0x7e || "()<>[]{}/%#".indexOf(c) >= 0) {
                text.append('#').append(String.format("%02X", c));
            } else {
                text.append((char) c);
            }
        }
        return text.toString();
    }
}
