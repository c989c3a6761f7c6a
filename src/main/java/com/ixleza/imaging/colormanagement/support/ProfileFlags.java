package com.ixleza.imaging.colormanagement.support;

/**
 * The profile flags of an ICC header.
 */
public enum ProfileFlags {
    /**
     * Constant order does not encode the header bits. The mapping is in ICCProfileInfo.fromBytes.
     */
    EMBEDDED_PROFILE,
    DEPENDENT_ON_DATA
}
