/*
 * Static gateway that links the barcoding identity to license checks and to product metadata.
 * getIdentity creates one shared identity on first use, under a lock that the static initializer
 * sets. Every other method fetches that identity. Unless LicenseValidator reports that the
 * signature check is bypassed, each then confirms that a guard class is signed before it delegates
 * to LicenseValidator or ProductMetadata. A failed signature check throws in checkLicense,
 * containsFlag and both metadata methods, but makes isLicensed return false.
 */
package com.ixleza.products.barcoding.reading;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.AtalaSignatureChecker;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

public final class BarcodingProduct
{
    /**
     * Created on first use by getIdentity and never reset afterwards.
     */
    private static BarcodingIdentity identity;
    /**
     * Guards identity creation and the two metadata methods; the static block assigns it before
     * any static method can run.
     */
    private static Object lock;
    /**
     * Exception texts: index 0 for containsFlag, 1 for checkLicense, 2 for getMetadata and 3 for
     * setMetadata.
     */
    private static final String[] messages;
    
    /**
     * The constructor is private because the class is used only through its static members.
     */
    private BarcodingProduct() {
    }
    
    public static Identity getIdentity() {
        Object object;
        // Checking and creating inside the lock means that concurrent first calls still produce a
        // single identity.
        synchronized (lock) {
            if (BarcodingProduct.identity == null) {
                BarcodingProduct.identity = new BarcodingIdentity();
            }
            object = BarcodingProduct.identity;
        }
        return (Identity)object;
    }
    
    public static void checkLicense() {
        final Identity identity = getIdentity();
        try {
            // The signature of the LicenseValidator class is checked only when the bypass is off,
            // and a failure throws before any license lookup.
            if (!LicenseValidator.byPassJarSignCheck()) {
                try {
                    if (!AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
                        throw new IxlezaLicenseException(BarcodingProduct.messages[1]);
                    }
                }
                catch (IxlezaLicenseException ex) {
                    throw ex;
                }
            }
        }
        catch (IxlezaLicenseException ex2) {
            throw ex2;
        }
        // Reached when the signature check is bypassed or passes; what happens for an unlicensed
        // identity is left to throwIfNotLicensed.
        LicenseValidator.throwIfNotLicensed(identity);
    }
    
    public static boolean containsFlag(final String s) {
        final Identity identity = getIdentity();
        try {
            if (!LicenseValidator.byPassJarSignCheck()) {
                try {
                    if (!AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
                        throw new IxlezaLicenseException(BarcodingProduct.messages[0]);
                    }
                }
                catch (IxlezaLicenseException ex) {
                    throw ex;
                }
            }
        }
        catch (IxlezaLicenseException ex2) {
            throw ex2;
        }
        // Looks up the named flag for this product's identity once the signature step has passed
        // or been bypassed.
        return LicenseValidator.containsFlag(identity, s);
    }
    
    public static boolean isLicensed() {
        final Identity identity = getIdentity();
        try {
            if (!LicenseValidator.byPassJarSignCheck()) {
                try {
                    if (!AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
                        // Here a failed signature check yields false rather than an exception, so
                        // callers can test licensing without a catch for that case.
                        return false;
                    }
                }
                catch (IxlezaLicenseException ex) {
                    throw ex;
                }
            }
        }
        catch (IxlezaLicenseException ex2) {
            throw ex2;
        }
        return LicenseValidator.isLicensed(identity);
    }
    
    @AtalaInternal
    public static void setMetadata(final ProductToken productToken, final String s, final String s2) {
        // The whole body holds the lock, and getIdentity locks the same monitor again, which Java
        // allows for the thread that already owns it.
        synchronized (BarcodingProduct.lock) {
            final Identity identity = getIdentity();
            try {
                if (!LicenseValidator.byPassJarSignCheck()) {
                    try {
                        // The metadata methods check the signature of ProductMetadata rather than
                        // that of LicenseValidator, and they signal a failure with a plain
                        // RuntimeException.
                        if (!AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class)) {
                            throw new RuntimeException(BarcodingProduct.messages[3]);
                        }
                    }
                    catch (IxlezaLicenseException ex) {
                        throw ex;
                    }
                }
            }
            catch (IxlezaLicenseException ex2) {
                throw ex2;
            }
            ProductMetadata.setData(productToken, identity, s, s2);
        }
    }
    
    @AtalaInternal
    public static String getMetadata(final ProductToken productToken, final String s) {
        synchronized (BarcodingProduct.lock) {
            final Identity identity = getIdentity();
            try {
                if (!LicenseValidator.byPassJarSignCheck()) {
                    try {
                        if (!AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class)) {
                            // Same check as in setMetadata, so metadata reads are serialized with
                            // writes and with identity creation through the shared lock.
                            throw new RuntimeException(BarcodingProduct.messages[2]);
                        }
                    }
                    catch (IxlezaLicenseException ex) {
                        throw ex;
                    }
                }
            }
            catch (IxlezaLicenseException ex2) {
                throw ex2;
            }
            return ProductMetadata.getData(productToken, identity, s);
        }
    }
    
    // Strings are stored masked with a repeating five-value XOR key.
    private static String decode(final String encoded) {
        // Third mask set, in which positions 2 and 3 share the mask 96; for example, index 8 gives
        // 8 % 5 = 3 and so mask 96.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int mask;
            switch (index % 5) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 96;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
    
    static {
        final String[] values = new String[4];
        values[0] = decode("");
        values[1] = decode("");
        values[2] = decode("");
        values[3] = decode("");
        messages = values;
        // The lock is assigned last in this block, and both fields are ready once class
        // initialization completes, before any static method body runs.
        lock = new Object();
    }
}
