/*
 * Provides static license checks and metadata access for one product, all built on a single lazily
 * created identity. Each public method first obtains that identity. Unless the signature-check
 * bypass reports true, it then confirms the relevant licensing class is signed before delegating
 * to LicenseValidator or ProductMetadata. When that check fails, checkLicense and containsFlag
 * throw IxlezaLicenseException, isLicensed returns false and the two metadata methods throw
 * RuntimeException. The lock and message table are set up in the static initializer, so both exist
 * before any method can run.
 */
package com.ixleza.products.ocr;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.AtalaSignatureChecker;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

public final class JoltTesseractProduct
{
    /**
     * Guards creation of the cached identity and serializes every metadata read and write.
     */
    private static Object lock;
    /**
     * Stays null until the first call to getIdentity, then keeps the same object for the life of
     * the class.
     */
    private static JoltTesseractIdentity instance;
    /**
     * Failure messages by index: 0 for containsFlag, 1 for getMetadata, 2 for setMetadata and 3
     * for checkLicense.
     */
    private static final String[] z;
    
    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * members.
     */
    private JoltTesseractProduct() {
    }
    
    public static Identity getIdentity() {
        // Checking null under the lock stops two racing threads from each building an identity.
        // Java monitors are reentrant, so the metadata methods can call this while they already
        // hold the lock.
        synchronized (JoltTesseractProduct.lock) {
            if (JoltTesseractProduct.instance == null) {
                JoltTesseractProduct.instance = new JoltTesseractIdentity();
            }
            return JoltTesseractProduct.instance;
        }
    }
    
    public static void checkLicense() {
        final Identity identity = getIdentity();
        // Short-circuit evaluation means the signature is checked only when the bypass returns
        // false.
        if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
            throw new IxlezaLicenseException(JoltTesseractProduct.z[3]);
        }
        // Runs only after the signature gate passes; anything the validator throws propagates to
        // the caller unchanged.
        LicenseValidator.throwIfNotLicensed(identity);
    }
    
    public static boolean containsFlag(final String s) {
        final Identity identity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
            throw new IxlezaLicenseException(JoltTesseractProduct.z[0]);
        }
        return LicenseValidator.containsFlag(identity, s);
    }
    
    public static boolean isLicensed() {
        final Identity identity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class)) {
            // Returns false rather than throwing, so callers can probe the license state without
            // catching an exception.
            return false;
        }
        return LicenseValidator.isLicensed(identity);
    }
    
    @AtalaInternal
    public static void setMetadata(final ProductToken productToken, final String s, final String s2) {
        synchronized (JoltTesseractProduct.lock) {
            final Identity identity = getIdentity();
            // The metadata methods verify the signature of ProductMetadata, not LicenseValidator,
            // because that is the class they delegate to.
            if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class)) {
                throw new RuntimeException(JoltTesseractProduct.z[2]);
            }
            ProductMetadata.setData(productToken, identity, s, s2);
        }
    }
    
    @AtalaInternal
    public static String getMetadata(final ProductToken productToken, final String s) {
        synchronized (JoltTesseractProduct.lock) {
            final Identity identity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class)) {
                throw new RuntimeException(JoltTesseractProduct.z[1]);
            }
            return ProductMetadata.getData(productToken, identity, s);
        }
    }
    
    static {
        // Decodes the string table by XOR-ing each character with a repeating five-value key
        String[] z2 = new String[4];
        final String[] encoded = { "", "", "", "" };
        for (int index = 0; index < encoded.length; index++) {
            final char[] charArray = encoded[index].toCharArray();
            int position = 0;
            while (position < charArray.length) {
                final char c = charArray[position];
                switch (position % 5) {
                    case 0: {
                        charArray[position] = (char)(c ^ '\\');
                        break;
                    }
                    case 1: {
                        charArray[position] = (char)(c ^ '\b');
                        break;
                    }
                    case 2: {
                        charArray[position] = (char)(c ^ '\u001b');
                        break;
                    }
                    case 3: {
                        charArray[position] = (char)(c ^ '\u001c');
                        break;
                    }
                    default: {
                        charArray[position] = (char)(c ^ '@');
                        break;
                    }
                }
                position++;
            }
            z2[index] = new String(charArray).intern();
        }
        z = z2;
        // The lock is created last, after the message table. Static initialization completes
        // before any static method can run, so getIdentity never synchronizes on null.
        JoltTesseractProduct.lock = new Object();
    }
}
