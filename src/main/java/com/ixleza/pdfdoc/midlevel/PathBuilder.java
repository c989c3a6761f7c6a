/*
 * Builds a drawing path as a list of path operations while tracking the current point, the
 * position that the next line or curve segment starts from. moveTo starts a subpath. lineTo and
 * curveTo need a current point and move it to their end. closePath moves it back to the start of
 * the subpath being closed, and initialize empties both the list and the current point so building
 * can start over.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PathAction;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.Iterator;

@AtalaInternal
public class PathBuilder extends ArrayList<PdfPathOperation> {
    private static final long serialVersionUID = 1;
    /**
     * Null until the first moveTo, and again after initialize; lineTo and curveTo throw
     * PdfException while it is null.
     */
    private PdfPoint currentPoint;
    private static final String[] msgs;

    public PathBuilder() {
    }

    /**
     * Adds the same operation objects as the source rather than new ones, and takes over its
     * current point.
     */
    public PathBuilder(PathBuilder pathBuilder) {
        Iterator<PdfPathOperation> it = pathBuilder.iterator();
        while (it.hasNext()) {
            add(it.next());
        }
        this.currentPoint = pathBuilder.getCurrentPoint();
    }

    public void moveTo(double x, double y) {
        moveTo(new PdfPoint(x, y));
    }

    public void moveTo(PdfPoint pdfPoint) {
        // Consecutive moves collapse into one: moveTo(0,0) then moveTo(5,5) leaves a single MOVE
        // to (5,5).
        if (size() > 0 && get(size() - 1).getAction() == PathAction.MOVE) {
            remove(size() - 1);
        }
        add(PdfPathOperation.moveTo(pdfPoint));
        this.currentPoint = pdfPoint;
    }

    public void lineTo(double x, double y) {
        lineTo(new PdfPoint(x, y));
    }

    public void lineTo(PdfPoint pdfPoint) {
        if (this.currentPoint == null) {
            throw new PdfException(msgs[0]);
        }
        add(PdfPathOperation.lineTo(pdfPoint));
        this.currentPoint = pdfPoint;
    }

    public void closePath() {
        // Does nothing on an empty path or when the last operation already closes, so repeated
        // calls add only one CLOSE.
        if (size() == 0 || get(size() - 1).getAction() == PathAction.CLOSE) {
            return;
        }
        add(PdfPathOperation.close());
        // Walk back to the move that started the current subpath.
        int index = size() - 2;
        while (true) {
            if (index < 0) {
                break;
            }
            PdfPathOperation operation = get(index);
            if (operation.getAction() == PathAction.MOVE) {
                this.currentPoint = operation.getPoints().get(0);
                break;
            }
            index--;
        }
        // If no MOVE is found, the current point keeps its earlier value, and the exception comes
        // only when that value is null as well.
        if (this.currentPoint == null) {
            throw new PdfException(msgs[2]);
        }
    }

    public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        curveTo(new PdfPoint(x1, y1), new PdfPoint(x2, y2), new PdfPoint(x3, y3));
    }

    public void curveTo(PdfPoint controlPoint1, PdfPoint controlPoint2, PdfPoint destinationPoint) {
        if (this.currentPoint == null) {
            throw new PdfException(msgs[1]);
        }
        add(PdfPathOperation.curveTo(controlPoint1, controlPoint2, destinationPoint));
        this.currentPoint = destinationPoint;
    }

    public void initialize() {
        clear();
        this.currentPoint = null;
    }

    public PdfPoint getCurrentPoint() {
        return this.currentPoint;
    }

    // Reverses the XOR cipher applied to the string constants.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[3];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        msgs = strings;
    }
}
