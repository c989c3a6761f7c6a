package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.products.AtalaInternal;

/**
 * A signature to be put into a document, made with its CMS information.
 */
@AtalaInternal
public class BaseSignature {
	/**
	 * The key, certificate chain and digest the signature is made with; set once.
	 */
	private final CmsInformation cmsInformation;

	public BaseSignature(CmsInformation cmsInformation) {
		this.cmsInformation = cmsInformation;
	}

	public final CmsInformation getCmsInformation() {
		return cmsInformation;
	}
}
