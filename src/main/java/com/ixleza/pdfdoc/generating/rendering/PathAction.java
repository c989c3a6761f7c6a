package com.ixleza.pdfdoc.generating.rendering;

/**
 * The kind of a path operation or path segment.
 */
public enum PathAction {
    /** Begins a new subpath at a point. */
    MOVE,
    /** A straight line to a point. */
    LINE,
    /** A Bezier curve to a point. */
    CURVE,
    /** Closes the current subpath. */
    CLOSE
}
