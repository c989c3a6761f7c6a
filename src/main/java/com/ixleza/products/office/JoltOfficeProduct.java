/*
 * Offers static license, flag and metadata checks for one product, all tied to a single lazily
 * created identity guarded by a shared lock. Unless LicenseValidator reports a bypass, each public
 * method first confirms that a validator or metadata class carries the expected signature, then
 * delegates to LicenseValidator or ProductMetadata. A failed signature check throws, except in
 * isLicensed, which returns false.
 */
package com.ixleza.products.office;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.AtalaSignatureChecker;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

public class JoltOfficeProduct {

	private JoltOfficeProduct() {
	}

	public static Identity getIdentity() {
		// The lock ensures that only one identity is ever created across threads; Java monitors
		// are reentrant, so calls from the locked metadata methods do not deadlock.
		synchronized (lock) {
			return (cachedIdentity != null ? cachedIdentity :
					(cachedIdentity = new JoltOfficeIdentity()));
		}
	}

	public static void checkLicense() {
		Identity product = getIdentity();
		// The signature is checked only when no bypass is reported.
		if (!LicenseValidator.byPassJarSignCheck())
			if (!AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
				throw new IxlezaLicenseException(productStrings[0]);
		LicenseValidator.throwIfNotLicensed(product);
	}

	public static boolean containsFlag(String flag) {
		Identity product = getIdentity();
		if (!LicenseValidator.byPassJarSignCheck())
			if (!AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
				throw new IxlezaLicenseException(productStrings[2]);
		return LicenseValidator.containsFlag(product, flag);
	}

	public static boolean isLicensed() {
		Identity product = getIdentity();
		if (!LicenseValidator.byPassJarSignCheck())
			if (!AtalaSignatureChecker.isAtalaSigned(LicenseValidator.class))
				return false;
		return LicenseValidator.isLicensed(product);
	}

	/**
	 * Internal API, not intended for customer use.
	 */
	@AtalaInternal
	public static void setMetadata(ProductToken productToken, String key, String value) {
		// Holding the lock through the check and the write serialises it against getMetadata.
		synchronized(lock) {
			Identity product = getIdentity();
			if (!LicenseValidator.byPassJarSignCheck()) {
				if (!AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class)) {
					throw new RuntimeException(productStrings[1]);
				}
			}
			ProductMetadata.setData(productToken, product, key, value);
		}
	}

	/**
	 * Internal API, not intended for customer use.
	 */
	@AtalaInternal
	public static String getMetadata(ProductToken productToken, String key) {
		synchronized(lock) {
			Identity product = getIdentity();
			if (!LicenseValidator.byPassJarSignCheck()) {
				if (!AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class)) {
					throw new RuntimeException(productStrings[3]);
				}
			}
			return ProductMetadata.getData(productToken, product, key);
		}
	}

	private static final String[] productStrings =
			new String[]{
			decode(""),
					decode(""),
			decode(""),
			decode("")

	};

	/** Reverses the XOR encoding of the string constants. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Index 11 gives 11 % 5 = 1, so key 20.
			switch (i % 5) {
			case 0:
				key = 93;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 76;
				break;
			case 3:
				key = 37;
				break;
			default:
				key = 26;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}


	private static Object lock = new Object();

	/**
	 * Null until the first getIdentity call; it is read and written only under the lock.
	 */
	private static JoltOfficeIdentity cachedIdentity;
}
