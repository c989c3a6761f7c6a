/*
 * Provides static license and metadata queries for one product, all keyed by a single
 * JoltOcrIdentity that is created on first use. The static initializer decodes five messages the
 * same way the identity class does, and it creates the lock that getIdentity and the metadata
 * methods synchronize on. Each checking method first requires either that the jar-sign check is
 * bypassed or that AtalaSignatureChecker accepts LicenseValidator (ProductMetadata for the
 * metadata calls). It then delegates with the identity. The expiration and evaluation queries skip
 * that signature step.
 */
package com.ixleza.products.ocr;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.AtalaSignatureChecker;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

import java.util.Date;

/**
 * Product type for JoltOcr.
 */
public final class JoltOcrProduct {

    static {
        // Strings are stored XOR-encoded with a rotating five-value key
        String[] s = new String[5];
        int target = 0;
        String w = "";
        int v = -1;
        decoding:
        for(;;){
            char[] b = w.toCharArray();
            int offset = 0;
            while (offset < b.length) {
                int num;
                // The key repeats every five characters, so offset 6 gives 6 % 5 = 1 and is XORed
                // with 75.
                switch(offset % 5)
                {
                case 0:
                    num = 80;
                    break;

                case 1:
                    num = 75;
                    break;

                case 2:
                    num = 42;
                    break;

                case 3:
                    num = 119;
                    break;

                default:
                    num = 65;
                    break;
                }
                b[offset] = (char) (b[offset] ^ num);
                offset++;
            }
            String decoded = new String(b).intern();
            // The state runs from -1 through 0, 1, 2 and 3, filling slots 0 to 4 in order. Only
            // state 3 publishes the table and leaves the loop.
            switch(v)
            {
            case 0:
                s[target] = decoded;
                target = 2;
                w = "";
                v = 1;
                break;

            case 1:
                s[target] = decoded;
                target = 3;
                w = "";
                v = 2;
                break;

            case 2:
                s[target] = decoded;
                target = 4;
                w = "";
                v = 3;
                break;

            case 3:
                s[target] = decoded;
                strings = s;
                // The lock is assigned here so it exists before any static method can synchronize
                // on it.
                lock = new Object();
                break decoding;

            default:
                s[target] = decoded;
                target = 1;
                w = "";
                v = 0;
                break;
            }
        }

    }
    /**
     * These fields are declared without initializers, because an initializer here would run after
     * the static block and overwrite the values it assigned.
     */
    private static Object lock;
    private static JoltOcrIdentity identity;
    private static final String[] strings;
    private JoltOcrProduct() {
    }

    public static Identity getIdentity() {
        // Creating the identity under the lock means concurrent first calls share one instance.
        synchronized(lock)
        {
            if(identity == null)
                identity = new JoltOcrIdentity();
            return identity;
        }
    }

    public static void checkLicense() {
        Identity identity = getIdentity();
        try
        {
            // This throws only when the bypass is off and LicenseValidator is not signed. The
            // catch rethrows the exception unchanged, so callers receive the message from slot 1.
            if(!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
                throw new IxlezaLicenseException(strings[1]);
        }
        catch(IxlezaLicenseException e)
        {
            throw e;
        }
        LicenseValidator.throwIfNotLicensed(identity);
    }

    public static boolean containsFlag(String flag) {
        Identity identity = getIdentity();
        try
        {
            // This is the same guard as in checkLicense, but with the message from slot 2.
            if(!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
                throw new IxlezaLicenseException(strings[2]);
        }
        catch(IxlezaLicenseException e)
        {
            throw e;
        }
        return LicenseValidator.containsFlag(identity, flag);
    }

    public static String getFlag(String name) {
        Identity identity = getIdentity();
        try
        {
            // This is the same guard again, with the message from slot 3.
            if(!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
                throw new IxlezaLicenseException(strings[3]);
        }
        catch(IxlezaLicenseException e)
        {
            throw e;
        }
        return LicenseValidator.getFlagValue(identity, name);
    }

    public static boolean isLicensed() {
        Identity identity = getIdentity();
        try
        {
            // Unlike the other checks, a failed signature check here yields false rather than an
            // exception.
            if(!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
                return false;
        }
        catch(IxlezaLicenseException e)
        {
            throw e;
        }
        return LicenseValidator.isLicensed(identity);
    }

    @AtalaInternal
    public static void setMetadata(ProductToken token, String key, String value) {
        // getIdentity takes the same lock again, and Java monitors are reentrant, so this nested
        // call does not block.
        synchronized(lock)
        {
            Identity identity = getIdentity();
            try
            {
                // The signature is checked on ProductMetadata, the class that stores the data, and
                // a failure raises a plain RuntimeException carrying the slot 0 message.
                if(!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class))
                    throw new RuntimeException(strings[0]);
            }
            catch(IxlezaLicenseException e)
            {
                throw e;
            }
            ProductMetadata.setData(token, identity, key, value);
        }
    }

    @AtalaInternal
    public static String getMetadata(ProductToken token, String key) {
        synchronized(lock)
        {
            Identity identity = getIdentity();
            try
            {
                // This mirrors setMetadata, using the message from slot 4.
                if(!LicenseValidator.byPassJarSignCheck() && !AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class))
                    throw new RuntimeException(strings[4]);
            }
            catch(IxlezaLicenseException e)
            {
                throw e;
            }
            return ProductMetadata.getData(token, identity, key);
        }
    }

    /**
     * No signature check is made, so this and getIsEvaluation reach LicenseValidator even when the
     * jar is unsigned.
     */
    public static Date getExpirationDate() {
        Identity identity = getIdentity();
        return LicenseValidator.getExpirationDate(identity);
    }

    public static boolean getIsEvaluation() {
        Identity identity = getIdentity();
        return LicenseValidator.getIsEvaluation(identity);
    }

}
