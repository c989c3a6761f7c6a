/*
 * Exposes static licensing entry points for the product, all keyed by one lazily created
 * JoltPdfIdentity guarded by a shared lock object. Unless LicenseValidator reports that the
 * signature check is bypassed, each entry point first requires AtalaSignatureChecker to accept
 * LicenseValidator or ProductMetadata, then delegates to that class. checkLicense and containsFlag
 * throw IxlezaLicenseException when the check fails, isLicensed returns false, and the metadata
 * accessors throw RuntimeException. Messages come from a string array filled at class load.
 */
package com.ixleza.products.pdfdoc;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.AtalaSignatureChecker;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

public final class JoltPdfProduct {
    /**
     * Null until the first getIdentity call, then reused; it is read and written only while
     * holding lock.
     */
    private static JoltPdfIdentity identity;
    /**
     * The static block assigns this, and class initialization finishes before any static method
     * can synchronize on it.
     */
    private static Object lock;
    private static final String[] strings;

    private JoltPdfProduct() {
    }

    public static Identity getIdentity() {
        synchronized (JoltPdfProduct.lock) {
            // Checking and creating inside the synchronized block means concurrent first callers
            // all receive the same instance.
            if (JoltPdfProduct.identity == null) {
                JoltPdfProduct.identity = new JoltPdfIdentity();
            }
            return JoltPdfProduct.identity;
        }
    }

    public static void checkLicense() {
        final Identity identity = getIdentity();
        // The signature check runs unless byPassJarSignCheck returns true; an unsigned
        // LicenseValidator stops the call before any license lookup.
        if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
            throw new IxlezaLicenseException(JoltPdfProduct.strings[2]);
        }
        LicenseValidator.throwIfNotLicensed(identity);
    }

    public static boolean containsFlag(final String s) {
        final Identity identity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
            throw new IxlezaLicenseException(JoltPdfProduct.strings[1]);
        }
        return LicenseValidator.containsFlag(identity, s);
    }

    public static boolean isLicensed() {
        final Identity identity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
            // Returning false instead of throwing lets callers probe the license state without
            // catching exceptions.
            return false;
        }
        return LicenseValidator.isLicensed(identity);
    }

    @AtalaInternal
    public static void setMetadata(final ProductToken productToken, final String s, final String s2) {
        // getIdentity locks the same monitor again inside this block, which works because Java
        // monitors are reentrant.
        synchronized (JoltPdfProduct.lock) {
            final Identity identity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class)) {
                throw new RuntimeException(JoltPdfProduct.strings[0]);
            }
            ProductMetadata.setData(productToken, identity, s, s2);
        }
    }

    @AtalaInternal
    public static String getMetadata(final ProductToken productToken, final String s) {
        synchronized (JoltPdfProduct.lock) {
            final Identity identity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class)) {
                throw new RuntimeException(JoltPdfProduct.strings[3]);
            }
            return ProductMetadata.getData(productToken, identity, s);
        }
    }

    static {
        final String[] array = new String[4];
        array[0] = decode("");
        array[1] = decode("");
        array[2] = decode("");
        array[3] = decode("");
        strings = array;
        // The lock is created in the same initializer as the strings, so both exist before any
        // method runs.
        lock = new Object();
    }

    // Reverses the repeating five-value XOR applied to the stored strings.
    private static String decode(final String s) {
        final char[] charArray = s.toCharArray();
        for (int n = 0; n < charArray.length; n++) {
            int n2;
            switch (n % 5) {
                case 0:
                    n2 = 78;
                    break;
                case 1:
                    n2 = 18;
                    break;
                case 2:
                    n2 = 48;
                    break;
                case 3:
                    n2 = 66;
                    break;
                default:
                    n2 = 62;
                    break;
            }
            charArray[n] = (char) (charArray[n] ^ n2);
        }
        return new String(charArray).intern();
    }
}
