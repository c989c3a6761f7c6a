package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The RC4 stream cipher; each call to process starts from the key afresh.
 */
@AtalaInternal
public class RC4Engine {
	private byte[] key;
	private int keyLength;

	public RC4Engine(byte[] key) {
		this(key, key.length);
	}

	/** @param keyLength the number of the key's bytes used */
	public RC4Engine(byte[] key, int keyLength) {
		setKey(key, keyLength);
	}

	public final void setKey(byte[] key, int keyLength) {
		// Copies the key so later changes to the caller's array have no effect. A keyLength above
		// the array length is clamped to it. A length of zero makes process throw
		// ArithmeticException.
		this.key = key.clone();
		this.keyLength = Math.min(keyLength, key.length);
	}

	/** @return the data encrypted (or decrypted: it is the same) */
	public byte[] process(byte[] data) {
		// The state is rebuilt from the key on every call, so the keystream does not carry over
		// between calls. The same data always gives the same output.
		int[] s = new int[256];
		for (int i = 0; i < 256; i++)
			s[i] = i;
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % keyLength] & 0xFF)) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xFF;
			j = (j + s[i]) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
		}
		return out;
	}
}
