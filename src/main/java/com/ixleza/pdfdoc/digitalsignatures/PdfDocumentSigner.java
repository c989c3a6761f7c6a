package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.rendering.GeneratedDocumentRenderer;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PermissionsDictionary;
import com.ixleza.pdfdoc.midlevel.SignatureDictWriter;
import com.ixleza.pdfdoc.midlevel.SignatureReference;
import com.ixleza.pdfdoc.midlevel.TransformMethod;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

/**
 * Signs a document as it is written: the catalog's DocMDP permission gets a signature dictionary whose
 * Contents (a detached CMS signature) and ByteRange (all of the file but the Contents) are reserved while
 * the file is written and filled in once its end has been written.
 */
@AtalaInternal
public class PdfDocumentSigner {
	private final BaseSignature signature;

	public PdfDocumentSigner(BaseSignature signature) {
		this.signature = signature;
	}

	/**
	 * Saves a generated document signed.
	 *
	 * @param output where the document is written; the signer goes back in it to fill in the signature
	 */
	public void sign(PdfGeneratedDocument document, ImageOutputStream output) {
		// The renderer's write step is replaced, so the catalog gets its signature dictionary
		// before the document is written.
		new GeneratedDocumentRenderer(output) {
			@Override
			protected void writeDocument(PdfDocument2 pdf, PdfCatalog catalog) throws IOException {
				sign(catalog, pdf);
			}
		}.render(document);
	}

	/**
	 * Writes the document signed; its version is raised to 1.5 (the DocMDP permission's).
	 */
	private void sign(PdfCatalog catalog, PdfDocument2 document) throws IOException {
		SignatureDictWriter dict = new SignatureDictWriter(signature);
		// Filter and SubFilter ask for a detached PKCS#7 signature over the ByteRange.
		dict.setFilter("Adobe.PPKLite");
		dict.setSubFilter("adbe.pkcs7.detached");
		// A DocMDP reference makes this the signature that sets the document's permissions.
		SignatureReference reference = new SignatureReference();
		reference.setTransformMethod(TransformMethod.DOC_MDP);
		reference.setTransformParams(new PermissionsDictionary());
		OutputIntentList references = new OutputIntentList();
		references.add(reference);
		dict.setReference(references);
		// written only with the catalog, when the document is written whole
		dict.setDelayWriting(true);

		// Any Perms the catalog already has is kept; only its DocMDP is set.
		if (catalog.getPerms() == null)
			catalog.setPerms(new PdfCatalog.Perms());
		catalog.getPerms().setDocMDP(dict);
		// A higher version is never lowered.
		if (document.getVersion() < 1.5)
			document.setVersion(1.5);
		document.setSigningTime(DateTime.now());
		document.writeDocument(catalog, true);
	}
}
