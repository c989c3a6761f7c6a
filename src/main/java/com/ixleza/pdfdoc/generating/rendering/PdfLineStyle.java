package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.TypeCast;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * The graphics state parameters that define the visual attributes of a stroked line.
 */
public class PdfLineStyle implements Serializable {

    /**
     * The serialVersionUID for this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The width of the line in units.
     */
    private double width;

    /**
     * Line cap style for the line.
     */
    private PdfLineCapStyle capStyle;

    /**
     * Line join style.
     */
    private PdfLineJoinStyle joinStyle;

    /**
     * Miter limit. Only relevant when join style is mitered.
     */
    private double miterLimit;

    /**
     * Pattern for a dashed line: at most two non-negative entries, empty for a solid line.
     */
    private double[] dashPattern;

    /**
     * Phase shift of the dash pattern in units.<br/>
     */
    private int dashPhase;

    /**
     * The default line style. (One point wide; solid; butt capped; mitered with a 10:1 miter limit).
     */
    private static PdfLineStyle defaultStyle;
    static {
        PdfLineStyle.defaultStyle = new PdfLineStyle(1, PdfLineCapStyle.BUTT,
                PdfLineJoinStyle.MITERED, 10, null, 0);
    }

    /**
     * Creates a new instance of this type initialized to the parameters specified.
     * 
     * @param width
     *            Line width of this line style. (Must not be negative)
     * @param capStyle
     *            Line cap style of this style.
     * @param joinStyle
     *            Method employed to join segments of a polyline.
     * @param miterLimit
     *            Maximum miter limit for a mitered line join style.
     * @param dashPattern
     *            The dash pattern. Can be null or empty for solid lines.
     * @param dashPhase
     *            The distance into the dash in units before dashing begins.
     */
    public PdfLineStyle(double width, PdfLineCapStyle capStyle,
            PdfLineJoinStyle joinStyle, double miterLimit,
            double[] dashPattern, int dashPhase) {
        if (width < 0) {
            throw new IllegalArgumentException(PdfLineStyle.messages[0]);
        }
        this.setWidth(width);

        if (dashPattern == null) {
            dashPattern = new double[0];
        }
        this.setCapStyle(capStyle);
        this.setJoinStyle(joinStyle);
        this.setMiterLimit(miterLimit);
        this.setDashPattern(Arrays.copyOf(dashPattern, dashPattern.length));
        this.setDashPhase(dashPhase);
    }

    /**
     * Creates a new instance of this type as a duplicate of another line style.
     * 
     * @param copyFrom
     *            The line style to copy.
     */
    public PdfLineStyle(PdfLineStyle copyFrom) {
        this(copyFrom.getWidth(), copyFrom.getCapStyle(),
                copyFrom.getJoinStyle(), copyFrom.getMiterLimit(),
                copyFrom.getDashPattern(), copyFrom.getDashPhase());
    }

    /**
     * Creates a new instance of this type as a duplicate of another line style but with an overridden width parameter.
     * 
     * @param copyFrom
     *            The line style to copy.
     * @param overrideWidth
     *            Line width override to this new line style instance.
     */
    public PdfLineStyle(PdfLineStyle copyFrom, double overrideWidth) {
        this(overrideWidth, copyFrom.getCapStyle(), copyFrom.getJoinStyle(),
                copyFrom.getMiterLimit(), copyFrom.getDashPattern(),
                copyFrom.getDashPhase());
    }

    /**
     * Creates a copy of the default line style with the given width.
     * 
     * @param lineWidth
     *            The width of the line. (Must not be negative)
     */
    public PdfLineStyle(double lineWidth) {
        this(PdfLineStyle.getDefault(), lineWidth);
    }

    /**
     * The width of the line in units.
     */
    public final double getWidth() {
        return this.width;
    }

    public final void setWidth(double width) {
        if (width < 0) {
            throw new IllegalArgumentException(PdfLineStyle.messages[5]);
        }
        this.width = width;
    }

    /**
     * Line cap style for the line.
     */
    public final PdfLineCapStyle getCapStyle() {
        return this.capStyle;
    }

    public final void setCapStyle(PdfLineCapStyle capStyle) {
        this.capStyle = capStyle;
    }

    /**
     * Line join style.
     */
    public final PdfLineJoinStyle getJoinStyle() {
        return this.joinStyle;
    }

    public final void setJoinStyle(PdfLineJoinStyle joinStyle) {
        this.joinStyle = joinStyle;
    }

    /**
     * Miter limit. Only relevant when join style is mitered.
     */
    public final double getMiterLimit() {
        return this.miterLimit;
    }

    public final void setMiterLimit(double miterLimit) {
        this.miterLimit = miterLimit;
    }

    /**
     * Pattern for a dashed line: at most two non-negative entries, empty for a solid line.
     */
    public final double[] getDashPattern() {
        return this.dashPattern;
    }

    public final void setDashPattern(double[] dashPattern) {
        if (dashPattern.length > 2) {
            throw new IllegalArgumentException(PdfLineStyle.messages[1]
                    + dashPattern.length + PdfLineStyle.messages[2]);
        }
        if (dashPattern.length == 0) {
            this.dashPattern = dashPattern;
            return;
        }

        if (dashPattern[0] < 0 || (dashPattern.length > 1 && dashPattern[1] < 0)) {
            throw new IllegalArgumentException(PdfLineStyle.messages[3]);
        }

        this.dashPattern = dashPattern;
    }

    /**
     * Phase shift of the dash pattern in units.<br/>
     */
    public final int getDashPhase() {
        return this.dashPhase;
    }

    public final void setDashPhase(int dashPhase) {
        if (dashPhase < 0) {
            throw new IllegalArgumentException(PdfLineStyle.messages[4]);
        }
        this.dashPhase = dashPhase;
    }

    @Override
    public boolean equals(Object obj) {
        PdfLineStyle other = TypeCast.as(obj, PdfLineStyle.class);
        if (other == null) {
            return false;
        }
        if (other.getCapStyle() != this.getCapStyle()) {
            return false;
        }
        if (other.getDashPattern().length != this.getDashPattern().length) {
            return false;
        }
        for (int i = 0; i < this.getDashPattern().length; i++) {
            if (other.getDashPattern()[i] != this.getDashPattern()[i]) {
                return false;
            }

        }

        if (other.getDashPhase() != this.getDashPhase()) {
            return false;
        }
        if (other.getJoinStyle() != this.getJoinStyle()) {
            return false;
        }
        if (other.getMiterLimit() != this.getMiterLimit()) {
            return false;
        }
        if (other.getWidth() != this.getWidth()) {
            return false;
        }

        return true;
    }

    /**
     * Returns a copy of the default line style instance.
     */
    public static PdfLineStyle getDefault() {
        return new PdfLineStyle(PdfLineStyle.defaultStyle);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getCapStyle(), Arrays.hashCode(getDashPattern()), getDashPhase(), getJoinStyle(),
                getMiterLimit(), getWidth());
    }

    // string table for error messages.
    private static final String[] messages;

    static {
        messages = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
    }

    // Strings are stored XOR-masked with a rotating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
            case 0:
                key = 53;
                break;
            case 1:
                key = 41;
                break;
            case 2:
                key = 80;
                break;
            case 3:
                key = 125;
                break;
            default:
                key = 75;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
