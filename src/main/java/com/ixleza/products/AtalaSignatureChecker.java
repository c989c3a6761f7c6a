package com.ixleza.products;

/**
 * Tells whether a class was loaded from a jar signed with the vendor's certificate. This build carries no
 * vendor certificate and is not signed with it, so no class is found signed.
 */
@AtalaInternal
public final class AtalaSignatureChecker {

    private AtalaSignatureChecker() {
    }

    public static boolean isAtalaSigned(Class<?> type) {
        // Always false, for any type including null, so callers pass their checks only when the
        // bypass is on.
        return false;
    }
}
