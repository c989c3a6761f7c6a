package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * The rounded corners of an annotation's border (the first two numbers of its Border array).
 */
public class AnnotationBorder {
    /**
     * Both radii start at 0, which gives square corners.
     */
    private double horizontalCornerRadius;
    private double verticalCornerRadius;

    public final double getHorizontalCornerRadius() {
        return horizontalCornerRadius;
    }

    public final void setHorizontalCornerRadius(double value) {
        horizontalCornerRadius = value;
    }

    public final double getVerticalCornerRadius() {
        return verticalCornerRadius;
    }

    public final void setVerticalCornerRadius(double value) {
        verticalCornerRadius = value;
    }

    /**
     * @return the numbers of a PDF array as read (e.g. a dash pattern); an item that is no number is left out
     */
    @AtalaInternal
    public static Iterable<Double> objectListDoubleEnumerator(List<Object> items) {
        // Never returns null; a null list gives no numbers. Integers and reals alike become
        // doubles, e.g. [3, 2.5, /X] gives 3.0 and 2.5.
        ArrayList<Double> numbers = new ArrayList<Double>();
        if (items != null) {
            for (Object item : items) {
                if (item instanceof Number) {
                    numbers.add(((Number) item).doubleValue());
                }
            }
        }
        return numbers;
    }
}
