package com.ixleza.pdfdoc.internals;

import com.ixleza.products.AtalaInternal;

import java.security.MessageDigest;

/**
 * A message digest being fed, as {@link DigestUtil} hands it out.
 */
@AtalaInternal
public class MessageDigestHolder {
	private final MessageDigest digest;

	/**
	 * Package-private: only this package creates holders and reads the digest out.
	 */
	MessageDigestHolder(MessageDigest digest) {
		this.digest = digest;
	}

	final MessageDigest getDigest() {
		return digest;
	}
}
