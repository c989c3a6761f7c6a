package com.ixleza.imaging.colormanagement.support;

/**
 * The device classes of ICC.1, by their header signatures.
 */
public enum ProfileClass {
    INPUT("scnr"),
    DISPLAY("mntr"),
    OUTPUT("prtr"),
    DEVICE_LINK("link"),
    COLOR_SPACE_CONVERSION("spac"),
    ABSTRACT("abst"),
    NAMED_COLOR("nmcl");

    private final String signature;

    ProfileClass(String signature) {
        this.signature = signature;
    }

    /**
     * @return The class of the given signature, or null if ICC.1 defines none.
     */
    public static ProfileClass fromString(String signature) {
        // A null signature matches nothing and returns null.
        for (ProfileClass profileClass : values()) {
            if (profileClass.signature.equals(signature)) {
                return profileClass;
            }
        }
        return null;
    }
}
