/*
 * Guards a product's license checks and metadata access, all tied to one lazily created identity
 * that is shared under a single lock. Each public entry point first gets the identity. Then,
 * unless LicenseValidator reports that the jar-sign check is bypassed, it asks
 * AtalaSignatureChecker to confirm that the validator or metadata class is signed, and only after
 * that hands off to LicenseValidator or ProductMetadata. If the class is unsigned, checkLicense
 * and containsFlag throw IxlezaLicenseException, isLicensed returns false, and the metadata
 * accessors throw RuntimeException.
 */
package com.ixleza.products.joltpdfencoder;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.AtalaSignatureChecker;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

public class JoltPdfEncoderProduct {
  /**
   * Guards lazy creation of identity and serializes the metadata getter and setter; Java locks are
   * reentrant, so those methods can call getIdentity while already holding it.
   */
  private static final Object lock;
  private static JoltPdfEncoderIdentity identity;
  private static final String[] strings;

  static {
    // Messages by index: 0 for checkLicense, 1 for getMetadata, 2 for setMetadata, 3 for
    // containsFlag.
    strings = new String[]{decode(""), decode(""), decode(""), decode("")};
    lock = new Object();
  }

  // Reverses the XOR obfuscation of a string constant
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      // Same positional scheme as the identity class but with keys 121, 70, 110, 65, 101; for
      // example, index 9 uses 9 % 5 = 4, so key 101.
      switch (i % 5) {
        case 0: {
          key = 121;
          break;
        }
        case 1: {
          key = 70;
          break;
        }
        case 2: {
          key = 110;
          break;
        }
        case 3: {
          key = 65;
          break;
        }
        default: {
          key = 101;
        }
      }
      chars[i] = (char)(chars[i] ^ key);
      i++;
    }
    return new String(chars).intern();
  }

  private JoltPdfEncoderProduct() {
  }

  public static Identity getIdentity() {
    Object object = lock;
    synchronized (object) {
      // Checked while holding the lock, so concurrent first callers create only one instance.
      if (identity == null) {
        identity = new JoltPdfEncoderIdentity();
      }
      return identity;
    }
  }

  public static void checkLicense() {
    Identity identity = JoltPdfEncoderProduct.getIdentity();
    if (!LicenseValidator.byPassJarSignCheck()) {
      boolean atalaSigned = AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class);
      if (!atalaSigned) {
        throw new IxlezaLicenseException(strings[0]);
      }
    }
    LicenseValidator.throwIfNotLicensed(identity);
  }

  public static boolean containsFlag(String string) {
    Identity identity = JoltPdfEncoderProduct.getIdentity();
    if (!LicenseValidator.byPassJarSignCheck()) {
      boolean atalaSigned = AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class);
      if (!atalaSigned) {
        throw new IxlezaLicenseException(strings[3]);
      }
    }
    return LicenseValidator.containsFlag(identity, string);
  }

  public static boolean isLicensed() {
    Identity identity = JoltPdfEncoderProduct.getIdentity();
    if (!LicenseValidator.byPassJarSignCheck()) {
      boolean atalaSigned = AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class);
      // Unlike the other checks, this one reports an unsigned validator by returning false rather
      // than throwing.
      if (!atalaSigned) return false;
    }
    return LicenseValidator.isLicensed(identity);
  }

  @AtalaInternal
  public static void setMetadata(ProductToken productToken, String string, String string2) {
    Object object = lock;
    synchronized (object) {
      Identity identity = JoltPdfEncoderProduct.getIdentity();
      if (!LicenseValidator.byPassJarSignCheck()) {
        boolean atalaSigned = AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class);
        if (!atalaSigned) {
          throw new RuntimeException(strings[2]);
        }
      }
      ProductMetadata.setData(productToken, identity, string, string2);
    }
  }

  @AtalaInternal
  public static String getMetadata(ProductToken productToken, String string) {
    Object object = lock;
    synchronized (object) {
      Identity identity = JoltPdfEncoderProduct.getIdentity();
      if (!LicenseValidator.byPassJarSignCheck()) {
        boolean atalaSigned = AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class);
        if (!atalaSigned) {
          throw new RuntimeException(strings[1]);
        }
      }
      return ProductMetadata.getData(productToken, identity, string);
    }
  }
}
