package com.ixleza.imaging;

/**
 * Thrown when an operation is not valid in the object's current state.
 */
public class InvalidOperationException extends IllegalStateException {
    private static final long serialVersionUID = 1L;

    /**
     * This is unchecked, as an IllegalStateException, so callers need not declare it.
     */
    public InvalidOperationException(String message) {
        super(message);
    }
}
