/*
 * Encrypts and decrypts one object's data with AES in CBC mode and PKCS5 padding, keyed by the
 * salted object key from Cryptographer; encrypt puts a fresh random 16-byte vector before the
 * ciphertext, and decrypt splits it back off.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with the object's key (salted with "sAlT"); the data begins with its 16-byte
 * initialisation vector.
 */
@AtalaInternal
public class AlternateCryptographer extends Cryptographer {
	private static final byte[] SALT = { 0x73, 0x41, 0x6C, 0x54 };

	public AlternateCryptographer(byte[] fileKey, int objectNumber, int genNumber) {
		super(fileKey, objectNumber, genNumber, SALT);
	}

	@Override
	public byte[] encrypt(byte[] data) {
		byte[] iv = new byte[16];
		// A new vector on each call makes two encryptions of the same bytes differ.
		new SecureRandom().nextBytes(iv);
		byte[] body = run(Cipher.ENCRYPT_MODE, iv, data, 0, data.length);
		// Padding fills the last block: 5 bytes of data give a 16-byte body, so 32 bytes out.
		byte[] out = new byte[16 + body.length];
		System.arraycopy(iv, 0, out, 0, 16);
		System.arraycopy(body, 0, out, 16, body.length);
		return out;
	}

	@Override
	public byte[] decrypt(byte[] data) {
		if (data.length < 16)
			throw new PdfException("AES data shorter than its initialisation vector");
		byte[] iv = new byte[16];
		System.arraycopy(data, 0, iv, 0, 16);
		return run(Cipher.DECRYPT_MODE, iv, data, 16, data.length - 16);
	}

	private byte[] run(int mode, byte[] iv, byte[] data, int offset, int length) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// A new cipher per call keeps calls from sharing state.
			cipher.init(mode, new SecretKeySpec(getObjectKey(), "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(data, offset, length);
		} catch (GeneralSecurityException e) {
			throw new PdfException("AES: " + e.getMessage(), e);
		}
	}
}
