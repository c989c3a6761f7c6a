package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.products.AtalaInternal;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * What a CMS signature is made with: the signer's private key, its certificate chain (the signer's
 * certificate first) and the digest method.
 */
@AtalaInternal
public class CmsInformation {
	private final PrivateKey signerPrivateKey;
	/**
	 * The signer's certificate comes first, then the rest of the chain. The list is kept as it was
	 * given.
	 */
	private final List<X509Certificate> certificates;
	private final PdfContentDigestMethod contentDigestMethod;

	public CmsInformation(PrivateKey signerPrivateKey, List<X509Certificate> certificates,
			PdfContentDigestMethod contentDigestMethod) {
		this.signerPrivateKey = signerPrivateKey;
		this.certificates = certificates;
		this.contentDigestMethod = contentDigestMethod;
	}

	public final PrivateKey getSignerPrivateKey() {
		return signerPrivateKey;
	}

	public final List<X509Certificate> getCertificates() {
		return certificates;
	}

	public final PdfContentDigestMethod getContentDigestMethod() {
		return contentDigestMethod;
	}
}
