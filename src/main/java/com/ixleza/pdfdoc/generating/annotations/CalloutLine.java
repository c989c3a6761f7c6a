package com.ixleza.pdfdoc.generating.annotations;

/**
 * The line from a free-text annotation to the spot it points at (its CL entry).
 */
public abstract class CalloutLine {
    /**
     * @return the coordinates of the line's points, x then y of each
     */
    public abstract double[] toDoubleArray();
}
