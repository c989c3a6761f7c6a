/*
 * Executes a content stream's operators by recording them, with their numeric operands, into a
 * display list holder. The constructor builds the parser's procedure set. The syntax procedures
 * for arrays, dictionaries and null are copied from the environment. Each listed operator is bound
 * by reflection to a public method of this class that takes a PdfContentParser. Each such method
 * pops its operands off the parser's stack, checks them and forwards them to the holder. The
 * cross-reference table is only kept for callers.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.internals.ReflectiveMethod;
import com.ixleza.products.AtalaInternal;

import javax.imageio.stream.ImageInputStream;

/**
 * Runs the operators of a content stream into a {@link DeferredStreamHolder}, whose display list then holds
 * them with their operands: the graphics state operators (q, Q, cm), the text state operators (BT, ET, Tf,
 * Tc, Tw, Tz, TL, Tr, Ts, Tm) and the device colour operators (g, rg, k, G, RG, K). A run stops at an
 * operator it does not know.
 */
@AtalaInternal
public class ContentStreamRenderer extends PdfContentParser {
    private final XrefTable xref;
    private final DeferredStreamHolder graphics = new DeferredStreamHolder();

    /** @param data the content stream, which the lexer reads */
    public ContentStreamRenderer(PdfDocument doc, XrefTable xref, ImageInputStream data, PdfLexer lexer) {
        super(doc, lexer);
        this.xref = xref;
        PdfProcSet procs = new PdfProcSet();
        // Copying these keeps the parser able to build array, dictionary and null operands under
        // the new procedure set.
        for (String syntax : new String[] { "[", "]", "<<", ">>", "null" }) {
            procs.put(syntax, (PdfProcedure) PdfEnvironment.getProcs().get(syntax));
        }
        String[][] operators = { { "q", "gSave" }, { "Q", "gRestore" }, { "cm", "transform" },
                { "BT", "beginText" }, { "ET", "endText" }, { "Tf", "setFont" }, { "Tc", "setCharSpacing" },
                { "Tw", "setWordSpacing" }, { "Tz", "setTextHorizontalScale" }, { "TL", "setTextLeading" },
                { "Tr", "setTextRenderingMode" }, { "Ts", "setTextRise" }, { "Tm", "textTransform" },
                { "g", "setGray" }, { "rg", "setRgb" }, { "k", "setCmyk" }, { "G", "setStrokeGray" },
                { "RG", "setStrokeRgb" }, { "K", "setStrokeCmyk" } };
        for (String[] operator : operators) {
            // The method is looked up by name with a PdfContentParser parameter, so renaming a
            // method below or changing its signature breaks its operator.
            procs.put(operator[0], new PdfProcedure(new ReflectiveMethod(this, operator[1], PdfContentParser.class), false));
        }
        // The set replaces the parser's procedures, so only the tokens listed here are recognised.
        setProcs(procs);
    }

    /** @return the operators run so far */
    public final DeferredStreamHolder getGraphics() {
        return graphics;
    }

    public final XrefTable getXrefTable() {
        return xref;
    }

    private static double[] numbers(PdfContentParser parser, int count) {
        double[] values = new double[count];
        // Operands come off the stack last first, so the array is filled from its end: for 1 0 0 1
        // 50 80 cm, 80 lands in values[5] and the first 1 in values[0].
        for (int i = count - 1; i >= 0; i--) {
            PdfObject o = parser.pop();
            // An operand that is not a number, such as a name where a number is expected, throws a
            // parse exception.
            if (!(o instanceof PdfNumber)) {
                throw new PdfParseException("Operand is not a number: " + o);
            }
            values[i] = ((PdfNumber) o).getValue();
        }
        return values;
    }

    private static double number(PdfContentParser parser) {
        return numbers(parser, 1)[0];
    }

    public void gSave(PdfContentParser parser) {
        graphics.gSave();
    }

    public void gRestore(PdfContentParser parser) {
        graphics.gRestore();
    }

    public void transform(PdfContentParser parser) {
        graphics.transform(matrix(parser));
    }

    public void beginText(PdfContentParser parser) {
        graphics.beginText();
    }

    public void endText(PdfContentParser parser) {
        graphics.endText();
    }

    public void setFont(PdfContentParser parser) {
        // In /F1 12 Tf the size is on top of the stack, so it is popped before the font name.
        double size = number(parser);
        PdfName name = (PdfName) parser.popAs(ObjectType.NAME);
        graphics.setFont(name.getValue(), size);
    }

    public void setCharSpacing(PdfContentParser parser) {
        graphics.setCharSpacing(number(parser));
    }

    public void setWordSpacing(PdfContentParser parser) {
        graphics.setWordSpacing(number(parser));
    }

    public void setTextHorizontalScale(PdfContentParser parser) {
        // Tz's operand is a percentage, 100 meaning unscaled, and is passed on unchanged.
        graphics.setTextHorizontalScalePercentage(number(parser));
    }

    public void setTextLeading(PdfContentParser parser) {
        graphics.setTextLeading(number(parser));
    }

    public void setTextRenderingMode(PdfContentParser parser) {
        // The mode is truncated to an int, so 2.0 becomes 2.
        graphics.setTextRenderingMode((int) number(parser));
    }

    public void setTextRise(PdfContentParser parser) {
        graphics.setTextRise(number(parser));
    }

    public void textTransform(PdfContentParser parser) {
        graphics.textTransform(matrix(parser));
    }

    public void setGray(PdfContentParser parser) {
        // Lower-case colour operators set the fill colour and upper-case ones the stroke colour;
        // the number of values gives gray, RGB or CMYK.
        graphics.setColor(number(parser));
    }

    public void setRgb(PdfContentParser parser) {
        double[] c = numbers(parser, 3);
        graphics.setColor(c[0], c[1], c[2]);
    }

    public void setCmyk(PdfContentParser parser) {
        double[] c = numbers(parser, 4);
        graphics.setColor(c[0], c[1], c[2], c[3]);
    }

    public void setStrokeGray(PdfContentParser parser) {
        graphics.setStrokeColor(number(parser));
    }

    public void setStrokeRgb(PdfContentParser parser) {
        double[] c = numbers(parser, 3);
        graphics.setStrokeColor(c[0], c[1], c[2]);
    }

    public void setStrokeCmyk(PdfContentParser parser) {
        double[] c = numbers(parser, 4);
        graphics.setStrokeColor(c[0], c[1], c[2], c[3]);
    }

    /**
     * The six operands a b c d e f become the matrix in the order they appear in the stream.
     */
    private static PdfTransform matrix(PdfContentParser parser) {
        double[] m = numbers(parser, 6);
        return new PdfTransform(m[0], m[1], m[2], m[3], m[4], m[5]);
    }
}
