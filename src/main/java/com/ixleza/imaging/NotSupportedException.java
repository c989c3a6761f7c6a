/*
 * Unchecked exception for an unsupported operation; it carries only a message.
 */
package com.ixleza.imaging;

public class NotSupportedException extends UnsupportedOperationException {
    private static final long serialVersionUID = 1L;

    public NotSupportedException(String message) {
        super(message);
    }
}
