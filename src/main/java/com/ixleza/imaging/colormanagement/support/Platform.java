package com.ixleza.imaging.colormanagement.support;

/**
 * The primary platforms of ICC.1, by their header signatures.
 */
public enum Platform {
    APPLE("APPL"),
    MICROSOFT("MSFT"),
    SILICON_GRAPHICS("SGI "),
    SUN_MICROSYSTEMS("SUNW"),
    TALIGENT("TGNT");

    private final String signature;

    Platform(String signature) {
        this.signature = signature;
    }

    /**
     * @return The platform of the given signature, or null if there is none (a zero signature) or ICC.1 defines none.
     */
    public static Platform fromString(String signature) {
        // A null signature matches nothing and returns null.
        for (Platform platform : values()) {
            if (platform.signature.equals(signature)) {
                return platform;
            }
        }
        return null;
    }
}
