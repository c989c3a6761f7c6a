package com.ixleza.licensing;

/**
 * Thrown when a product is used without a valid licence.
 */
public class IxlezaLicenseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so throwIfNotLicensed needs no throws clause.
     */
    public IxlezaLicenseException(String message) {
        super(message);
    }
}
