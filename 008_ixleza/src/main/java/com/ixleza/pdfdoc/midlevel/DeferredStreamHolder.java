package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.imageio.stream.ImageOutputStream;

/**
 * Gathers the operators of a content stream, one per line, for writing as a stream object once the
 * content is complete. Numbers are written with at most the set number of decimals for each kind of
 * operand (matrices, line and path coordinates, font sizes, colours). The document writes and references
 * the holder as its stream, made from the operators when it is first asked for.
 */
@AtalaInternal
public class DeferredStreamHolder {
    private final ArrayList<String> operations = new ArrayList<String>();
    private DeferredStream deferredStream;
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
        operations.add("q");
    }

    public void gRestore() {
        operations.add("Q");
    }

    public void transform(PdfTransform transform) {
        double[] m = transform.getMatrix();
        operations.add(numbers(matrixPrecision, m) + " cm");
    }

    public void moveTo(double x, double y) {
        operations.add(numbers(linePrecision, x, y) + " m");
    }

    public void lineTo(double x, double y) {
        operations.add(numbers(linePrecision, x, y) + " l");
    }

    public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        operations.add(numbers(linePrecision, x1, y1, x2, y2, x3, y3) + " c");
    }

    public void closePath() {
        operations.add("h");
    }

    public void rectangle(double x, double y, double width, double height) {
        operations.add(numbers(linePrecision, x, y, width, height) + " re");
    }

    /**
     * @param close close the subpath before stroking (s rather than S)
     */
    public void stroke(boolean close) {
        operations.add(close ? "s" : "S");
    }

    public void fill(boolean evenOdd) {
        operations.add(evenOdd ? "f*" : "f");
    }

    public void fillStroke(boolean close, boolean evenOdd) {
        operations.add((close ? "b" : "B") + (evenOdd ? "*" : ""));
    }

    /**
     * @param terminate end the path without painting it (n)
     */
    public void clip(boolean evenOdd, boolean terminate) {
        operations.add(evenOdd ? "W*" : "W");
        if (terminate) {
            operations.add("n");
        }
    }

    public void setLineWidth(double width) {
        operations.add(numbers(linePrecision, width) + " w");
    }

    public void setLineCap(int lineCap) {
        operations.add(lineCap + " J");
    }

    public void setLineJoin(int lineJoin) {
        operations.add(lineJoin + " j");
    }

    public void setMiterLimit(double miterLimit) {
        operations.add(numbers(linePrecision, miterLimit) + " M");
    }

    public void setDashPattern(double[] pattern, int phase) {
        operations.add("[" + numbers(linePrecision, pattern) + "] " + phase + " d");
    }

    public void setColorSpace(String resourceName, boolean stroking) {
        operations.add(name(resourceName) + (stroking ? " CS" : " cs"));
    }

    public void setColorSpace(ColorSpaceType colorSpace, boolean stroking) {
        operations.add(name(colorSpace.nameString()) + (stroking ? " CS" : " cs"));
    }

    public void setColor(double gray) {
        operations.add(numbers(colorPrecision, gray) + " g");
    }

    public void setColor(double r, double g, double b) {
        operations.add(numbers(colorPrecision, r, g, b) + " rg");
    }

    public void setColor(double c, double m, double y, double k) {
        operations.add(numbers(colorPrecision, c, m, y, k) + " k");
    }

    public void setColor1(double c1) {
        operations.add(numbers(colorPrecision, c1) + " sc");
    }

    public void setColor3(double c1, double c2, double c3) {
        operations.add(numbers(colorPrecision, c1, c2, c3) + " sc");
    }

    public void setColor4(double c1, double c2, double c3, double c4) {
        operations.add(numbers(colorPrecision, c1, c2, c3, c4) + " sc");
    }

    public void setStrokeColor(double gray) {
        operations.add(numbers(colorPrecision, gray) + " G");
    }

    public void setStrokeColor(double r, double g, double b) {
        operations.add(numbers(colorPrecision, r, g, b) + " RG");
    }

    public void setStrokeColor(double c, double m, double y, double k) {
        operations.add(numbers(colorPrecision, c, m, y, k) + " K");
    }

    public void setStrokeColor1(double c1) {
        operations.add(numbers(colorPrecision, c1) + " SC");
    }

    public void setStrokeColor3(double c1, double c2, double c3) {
        operations.add(numbers(colorPrecision, c1, c2, c3) + " SC");
    }

    public void setStrokeColor4(double c1, double c2, double c3, double c4) {
        operations.add(numbers(colorPrecision, c1, c2, c3, c4) + " SC");
    }

    /** Paints the XObject (image or form) of the resource name. */
    public void xObject(String resourceName) {
        operations.add(name(resourceName) + " Do");
    }

    public void BMC(String tag) {
        operations.add(name(tag) + " BMC");
    }

    public void EMC() {
        operations.add("EMC");
    }

    /**
     * Writes the operators gathered so far.
     */
    public void internalToStream(ImageOutputStream out) throws IOException {
        for (String operation : operations) {
            out.write(operation.getBytes(StandardCharsets.ISO_8859_1));
            out.write('\n');
        }
    }

    /**
     * @return the content stream of the operators gathered, made on the first call
     */
    public DeferredStream getDeferredStream() {
        if (deferredStream == null) {
            MemoryImageOutputStream content = new MemoryImageOutputStream();
            try {
                internalToStream(content);
            } catch (IOException e) {
                PdfErrors.exception(e);
            }
            deferredStream = new DeferredStream(new ByteArrayImageInputStream(content.toArray()));
        }
        return deferredStream;
    }

    /** Forgets the operators gathered so far. */
    public void clear() {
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
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(precision, RoundingMode.HALF_UP);
        if (rounded.signum() == 0) {
            return "0";
        }
        return rounded.stripTrailingZeros().toPlainString();
    }

    /**
     * @return the PDF name object: a solidus and the name, with delimiters, whitespace and bytes outside
     *         the printable ASCII range written as #xx
     */
    static String name(String name) {
        StringBuilder text = new StringBuilder("/");
        for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c < 0x21 || c > 0x7e || "()<>[]{}/%#".indexOf(c) >= 0) {
                text.append('#').append(String.format("%02X", c));
            } else {
                text.append((char) c);
            }
        }
        return text.toString();
    }
}
