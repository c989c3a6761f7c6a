package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.stream.ImageInputStream;

/**
 * Message digests of streams.
 */
@AtalaInternal
public final class DigestUtil {
	private DigestUtil() {
	}

	/** @param hashName the digest's JCA name */
	public static MessageDigestHolder getDigest(String hashName) {
		try {
			// Each call gives a new digest instance.
			return new MessageDigestHolder(MessageDigest.getInstance(hashName));
		} catch (NoSuchAlgorithmException e) {
			throw new PdfException("No message digest " + hashName, e);
		}
	}

	/** @return the digest of the stream's bytes from its current position to its end */
	public static byte[] digest(ImageInputStream data, MessageDigestHolder md) throws IOException {
		MessageDigest digest = md.getDigest();
		// Reads from the current position, so the caller seeks to the start first if the whole
		// stream is meant. The stream is left at its end.
		byte[] buffer = new byte[8192];
		int n;
		while ((n = data.read(buffer)) > 0)
			digest.update(buffer, 0, n);
		// digest() also resets the MessageDigest, so the holder can be fed again.
		return digest.digest();
	}
}
