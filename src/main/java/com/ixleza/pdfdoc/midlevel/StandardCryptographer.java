/*
 * Encrypts and decrypts with RC4 under the per-object key from getObjectKey.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * RC4 with the object's key.
 */
@AtalaInternal
public class StandardCryptographer extends Cryptographer {
	public StandardCryptographer(byte[] fileKey, int objectNumber, int genNumber) {
		super(fileKey, objectNumber, genNumber, new byte[0]);
	}

	@Override
	public byte[] encrypt(byte[] data) {
		return new RC4Engine(getObjectKey()).process(data);
	}

	@Override
	public byte[] decrypt(byte[] data) {
		// Same as encrypt: XORing the same RC4 keystream again restores the data.
		return new RC4Engine(getObjectKey()).process(data);
	}
}
