package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.joda.time.DateTime;

/**
 * Builds a detached CMS SignedData (RFC 5652) for a PDF signature: one signer, identified by the issuer and
 * serial number of the first certificate, whose signature over the signed attributes is made outside.
 */
@AtalaInternal
public class CmsSignedDataBuilder {
	private final List<X509CertificateObject> certificates;
	private final PdfContentDigestMethod digestMethod;
	private byte[] externalDigest;

	/**
	 * @param certificates the signer's certificate first, then the rest of its chain
	 */
	public CmsSignedDataBuilder(List<X509CertificateObject> certificates, PdfContentDigestMethod digestMethod) {
		this.certificates = certificates;
		this.digestMethod = digestMethod;
	}

	/**
	 * @param externalDigest the signer's signature over the DER encoding of the signed attributes
	 */
	public void setExternalDigest(byte[] externalDigest) {
		// Must be set before encode, since it becomes the SignerInfo signature.
		this.externalDigest = externalDigest;
	}

	/**
	 * @param messageDigest the digest of the signed content
	 * @return the DER encoding of the ContentInfo that holds the SignedData, with the signed attributes made
	 *         from the digest and time as {@link SignatureDictWriter} makes those it signs
	 */
	public byte[] getEncodedData(byte[] messageDigest, DateTime signingTime) throws IOException {
		return encode(SignatureDictWriter.createSignedAttributes(messageDigest, signingTime, null, null));
	}

	byte[] encode(ASN1Set signedAttributes) throws IOException {
		// The digest algorithm is written with explicit NULL parameters.
		AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier(digestMethod.getOid(), DERNull.INSTANCE);
		ASN1EncodableVector certs = new ASN1EncodableVector();
		X509CertificateStructure signer = null;
		for (X509CertificateObject certificate : certificates) {
			X509CertificateStructure structure;
			try {
				// The JCE certificate is parsed again from its DER encoding to get the
				// BouncyCastle structure that SignedData needs.
				structure = X509CertificateStructure.getInstance(ASN1Object.fromByteArray(certificate.getEncoded()));
			} catch (CertificateEncodingException e) {
				throw new IOException("Cannot encode the certificate " + certificate.getSubjectX500Principal(), e);
			}
			// The first certificate is the signer; all of them, the signer included, go into the
			// certificate set.
			if (signer == null)
				signer = structure;
			certs.add(structure);
		}
		SignerIdentifier sid = new SignerIdentifier(new IssuerAndSerialNumber(signer.getIssuer(), signer.getSerialNumber()));
		// the signature algorithm is the one of the signer's public key (rsaEncryption for RSA)
		SignerInfo signerInfo = new SignerInfo(sid, digestAlgorithm, signedAttributes,
				signer.getSubjectPublicKeyInfo().getAlgorithmId(), new DEROctetString(externalDigest), null);
		// The encapsulated content has type data and no content, which makes the signature
		// detached; no CRLs are included.
		SignedData signedData = new SignedData(new DERSet(digestAlgorithm), new ContentInfo(CMSObjectIdentifiers.data, null),
				new DERSet(certs), null, new DERSet(signerInfo));
		return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getEncoded(ASN1Encodable.DER);
	}
}
