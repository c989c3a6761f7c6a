package com.ixleza.annotate;

/**
 * The axis an annotation is mirrored across: HORIZONTAL flips left and right, VERTICAL flips top and bottom.
 */
public enum MirrorDirection {
    /**
     * AnnotationData.mirror treats every value other than HORIZONTAL as VERTICAL.
     */
    HORIZONTAL,
    VERTICAL
}
