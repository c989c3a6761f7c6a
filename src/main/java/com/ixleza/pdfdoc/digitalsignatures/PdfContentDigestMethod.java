package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.products.AtalaInternal;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;

/**
 * The digest with which a signature hashes the document's content and its signed attributes.
 */
@AtalaInternal
public enum PdfContentDigestMethod {
	/**
	 * SHA1 is identified by its OIW object identifier, the other digests by their NIST ones.
	 */
	SHA1("SHA1", OIWObjectIdentifiers.idSHA1),
	SHA256("SHA256", NISTObjectIdentifiers.id_sha256),
	SHA384("SHA384", NISTObjectIdentifiers.id_sha384),
	SHA512("SHA512", NISTObjectIdentifiers.id_sha512);

	/**
	 * Joined with a key algorithm it gives the JCA signature name, e.g. SHA256 and RSA give
	 * SHA256withRSA.
	 */
	private final String hashName;
	private final DERObjectIdentifier oid;

	PdfContentDigestMethod(String hashName, DERObjectIdentifier oid) {
		this.hashName = hashName;
		this.oid = oid;
	}

	/** @return the digest's name as the JCA knows it, also the first part of a signature algorithm's name */
	public String getHashName() {
		return hashName;
	}

	/** @return the object identifier of the digest algorithm, as CMS names it */
	public DERObjectIdentifier getOid() {
		return oid;
	}
}
