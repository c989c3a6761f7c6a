package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Encrypts and decrypts the strings and streams of one object with the key derived from the file key and
 * the object's number and generation.
 */
@AtalaInternal
public abstract class Cryptographer {
	private final byte[] objectKey;

	/**
	 * @param salt appended to the key material (empty for RC4)
	 */
	protected Cryptographer(byte[] fileKey, int objectNumber, int genNumber, byte[] salt) {
		// The material is the file key, the low three bytes of the object number and the low two
		// of the generation, low byte first, then the salt. E.g. object 0x012345 adds 45 23 01.
		byte[] material = new byte[fileKey.length + 5 + salt.length];
		System.arraycopy(fileKey, 0, material, 0, fileKey.length);
		material[fileKey.length] = (byte) objectNumber;
		material[fileKey.length + 1] = (byte) (objectNumber >> 8);
		material[fileKey.length + 2] = (byte) (objectNumber >> 16);
		material[fileKey.length + 3] = (byte) genNumber;
		material[fileKey.length + 4] = (byte) (genNumber >> 8);
		System.arraycopy(salt, 0, material, fileKey.length + 5, salt.length);
		byte[] hash = md5Hash(material);
		// The key is the file key length plus 5, at most 16 bytes: a 5-byte file key gives 10, a
		// 16-byte one gives 16.
		objectKey = new byte[Math.min(fileKey.length + 5, 16)];
		System.arraycopy(hash, 0, objectKey, 0, objectKey.length);
	}

	protected final byte[] getObjectKey() {
		return objectKey;
	}

	public abstract byte[] encrypt(byte[] data);

	public abstract byte[] decrypt(byte[] data);

	public static byte[] md5Hash(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5.
			throw new PdfException("No MD5", e);
		}
	}

	public static byte[] md5Hash(List<Byte> data) {
		byte[] bytes = new byte[data.size()];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = data.get(i);
		return md5Hash(bytes);
	}
}
