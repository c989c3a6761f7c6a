/*
 * Writes a digital signature dictionary in two passes. While the dictionary is written, it
 * reserves a fixed-size placeholder for the signature value and a ByteRange whose last length is
 * not yet known, and it records the stream offsets of each. completeWritingHash later seeks back
 * and patches that length. It then digests the two ranges on either side of the placeholder,
 * builds CMS data over the digest and overwrites the placeholder with it. writeProperties must run
 * first, because the offsets it records are the only source of both the ranges and the patch
 * positions.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.BaseSignature;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.pdfdoc.internals.DigestUtil;
import com.ixleza.pdfdoc.internals.MessageDigestHolder;
import com.ixleza.pdfdoc.internals.PdfSigner;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEREnumerated;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.jce.provider.X509CertParser;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.x509.util.StreamParsingException;
import org.joda.time.DateTime;

@AtalaInternal
public class SignatureDictWriter extends PropertyWriter {

	private static final String[] strings;

	// decodes the XOR-masked string table
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] cc = encoded[i].toCharArray();
			int n = cc.length;
			int j = 0;
			while (j < n)
			{
				int b = 0;
				switch (j % 5)
				{
					case 0: b = 99; break;
					case 1: b = 50; break;
					case 2: b = 63; break;
					case 3: b = 107; break;
					default: b = 49; break;
				}
				cc[j] = (char)(cc[j] ^ b);
				j++;
			}
			decoded[i] = new String(cc).intern();
		}
		strings = decoded;
	}

	/**
	 * Offset just after '<', where the signature text begins; completeWritingHash seeks here to
	 * overwrite the placeholder.
	 */
	long contentsStart;

	/**
	 * Length in bytes of the placeholder text between the brackets.
	 */
	long contentsLength;

	/**
	 * Offset just after the placeholder text, before '>'; the second hashed range starts one byte
	 * later.
	 */
	long contentsEnd;

	/**
	 * Offset where the last ByteRange length is printed once the document's final length is known.
	 */
	long byteRangeValueOffset;

	/**
	 * Largest signature, in bytes, that fits the reservation: the dummy signature's length plus 8.
	 */
	int signatureSize;

	BaseSignature signature;

	/**
	 * Offset of '<'. The first hashed range runs from 0 up to here.
	 */
	long objectStart;

	/**
	 * Offset just after '>'. The last hashed range runs from here to the end of the document.
	 */
	long signatureEnd;

	/**
	 * Time placed into the signed attributes and the CMS data. writeProperties replaces it before
	 * the placeholder is sized, so the dummy signature and the final signature use the same value.
	 */
	DateTime signingTime;

	public SignatureDictWriter(BaseSignature signature) {
		this.signature = signature;
		this.signingTime = DateTime.now();
	}

	@Override
	protected void writeProperties(final XrefEntry xref,
			final PdfDocument2 document) throws IOException {

		// The document's time replaces the constructor's, so the value passed to setM matches the
		// one that gets signed.
		this.signingTime = document.getSigningTime();
		this.setM(this.signingTime);

		// reserve space for the signature so its position is known when the
		// signature is computed later on
		writeSignaturePlaceholder(xref, document);

		super.writeProperties(xref, document);

		// The finalizer receives this writer, and by this point all of the writer's offsets are
		// set.
		document.getCloneServices().registerDeferredTask(
				new DeferredTask<>(new SignatureFinalizer(this), document));
	}

	/**
	 * Writes a placeholder for the signature value to reserve its space in the document.
	 * 
	 */
	private void writeSignaturePlaceholder(final XrefEntry xref, final PdfDocument2 document) throws IOException {
		try {
			// the signature is written unencrypted
			document.suspendEncryption();

			ActionWriter.writeName(strings[6], xref, document);

			// write the signature placeholder, sized from a signature over dummy data
			byte[] bytes = new byte[1024];
			// The dummy signature is built from the same certificates, key and digest method as
			// the real one, so its length sizes the placeholder. The 8 spare bytes leave room for
			// the real signature to come out slightly longer.
			byte[] dummySignatureData = this.computeSignature(bytes, new ByteArrayImageInputStream(bytes));
			final int SIG_BUFFER_PAD = 8;
			this.signatureSize = dummySignatureData.length + SIG_BUFFER_PAD;
			byte[] dummyBytes = new byte[this.signatureSize];

			// The writer buffers its output, so it is flushed before each position is read from
			// the base stream; without that, the recorded offsets would lag behind the bytes
			// printed.
			document.getWriter().flush();
			this.objectStart = document.getWriter().getBaseStream().getStreamPosition();

			document.getWriter().print('<');

			document.getWriter().flush();
			this.contentsStart = document.getWriter().getBaseStream().getStreamPosition();
			String signaturePlaceholder = PdfStringEncoder.toPdfString(dummyBytes, false);

			document.getWriter().print(signaturePlaceholder);

			document.getWriter().flush();
			this.contentsEnd = document.getWriter().getBaseStream().getStreamPosition();

			this.contentsLength = this.contentsEnd - this.contentsStart;

			document.getWriter().print('>');

			document.getWriter().flush();
			this.signatureEnd = document.getWriter().getBaseStream().getStreamPosition();

			document.getWriter().println();

		} finally {
			// Resuming in finally keeps a failure during dummy signing or writing from leaving the
			// document's encryption switched off.
			document.resumeEncryption();
		}
	}

	@Override
	protected boolean isPropertyCustomStreamed(final String name, final PdfContext context) {
		if (strings[0].equals(name)) {
			return true;
		}
		return super.isPropertyCustomStreamed(name, context);
	}

	@Override
	protected boolean writeCustomProperty(final String propertyName, final Object value, final PdfContext context,
			HashMap<String, PdfAnnotationValue> annotationValues, final XrefEntry xref,
			final PdfDocument2 document) throws IOException {

		if (strings[3].equals(propertyName)) {
			// nothing is written for this property
			return true;
		}
		// This property is replaced by the name strings[2] and a partly written ByteRange. That
		// needs objectStart and contentsEnd, so the signature placeholder must already have been
		// written.
		if (strings[1].equals(propertyName)) {
			ActionWriter.writeName(strings[2], xref, document);

			writeByteRangePlaceholder(document);
			return true;
		}

		return super.writeCustomProperty(propertyName, value, context, annotationValues, xref,
				document);
	}

	/**
	 * Writes the known ranges and remembers where the length of the last range is filled in later.
	 */
	private void writeByteRangePlaceholder(PdfDocument2 document) throws IOException {

		// With objectStart 1000 and contentsEnd 5000, this prints the prefix followed by 1000 and
		// 5001: the first range's length and the second range's start, just past '>'.
		document.getWriter().print(
				strings[4] + this.objectStart + " " + (this.contentsEnd + 1) + " "); //$NON-NLS-1$ //$NON-NLS-2$

		document.getWriter().flush();
		// Recorded after a flush so completeWritingHash can print the last length at this offset.
		// The text printed next is overwritten in place, not shifted, so it must be at least as
		// wide as those digits.
		this.byteRangeValueOffset = document.getWriter().getBaseStream().getStreamPosition();

		document.getWriter().println(strings[5]);

	}

	/**
	 * Fills in the length of the last range and the signature once the rest of the document has been written.
	 * 
	 * @param document
	 * @throws IOException
	 */
	public void completeWritingHash(PdfDocument2 document) throws IOException {

		document.getWriter().flush();
		// stopPos is kept so the finally block can return the stream to the document end even when
		// signing fails, letting later writes append rather than overwrite.
		long stopPos = document.getWriter().getBaseStream().getStreamPosition();
		// The last range covers everything after '>' up to the current end. For example, stopPos
		// 9000 and signatureEnd 5001 give 3999, so ranges becomes {0, 1000, 5001, 3999}.
		long byteRangeLast = stopPos - this.signatureEnd;

		final int BYTE_RANGE_ITERATION_SIZE = 4;
		long[] ranges = new long[BYTE_RANGE_ITERATION_SIZE];
		ranges[0] = 0;
		ranges[1] = (int) this.objectStart;
		ranges[2] = (int) (this.contentsEnd + 1);
		ranges[3] = (int) byteRangeLast;

		// go back to where the positions were stored and put the values in the
		// placeholders
		try {

			document.getWriter().getBaseStream().seek(this.byteRangeValueOffset);

			// The length is patched and flushed before hashing, because the ByteRange entry lies
			// after the signature and so inside the last hashed range.
			document.getWriter().print(byteRangeLast);

			document.getWriter().flush();

			// compute and insert signature
			ImageInputStream data = getContentInfoDataAsStream(ranges, document
					.getWriter().getBaseStream(), strings[15]);

			// The digest reads the ranges back from the base stream, so it covers the whole
			// document except the bracketed signature text.
			byte[] signatureBytes = computeSignature(null, data);

			// A signature longer than the reserved size would overrun the bytes after the
			// placeholder, so signing fails instead.
			if (signatureBytes.length > this.signatureSize) {
				throw new PdfException(strings[14]);
			}

			document.getWriter().getBaseStream().seek(this.contentsStart);

			String signaturePlaceholder = PdfStringEncoder.toPdfString(signatureBytes, false);
			document.getWriter().print(signaturePlaceholder);

			document.getWriter().flush();

		} finally {

			// go to end of the document
			document.getWriter().getBaseStream().seek(stopPos);
		}
	}

	/**
	 * Treats the array as (start, length) pairs and joins them into one sequential stream. For
	 * example, {0, 1000, 5001, 3999} reads bytes 0 to 999 and then 5001 to 8999. A trailing odd
	 * element is ignored.
	 */
	public static ImageInputStream getContentInfoDataAsStream(final long[] sectionsToHash,
			final ImageInputStream iis, final String mode) {

		// sectionsToHash holds (start, length) pairs
		final List<ImageInputStream> iisList = new ArrayList<ImageInputStream>();
		for (int i = 0; i < sectionsToHash.length / 2; i++) {
			final long start = sectionsToHash[2 * i];
			final int length = (int) sectionsToHash[2 * i + 1];
			iisList.add(new OffsetImageInputStream(iis, start, length));

		}

		return new ConcatenatedImageInputStream(iisList);
	}

	/**
	 * Digests the stream and builds the signed attributes from that digest and signingTime. It
	 * signs their DER encoding with the signer's private key and has the builder produce the CMS
	 * data from the signed hash and the digest. Any failure surfaces as a PdfException with the
	 * cause's message appended.
	 */
	private byte[] computeSignature(byte[] data, ImageInputStream sigData) throws IOException {
		byte[] signedContent = null;
		try {

			// get the signing certificate chain
			List<X509Certificate> signingChain = this.signature.getCmsInformation().getCertificates();

			List<X509CertificateObject> certificateObjects = toBouncyCertificates(signingChain);

			PdfContentDigestMethod digestMethod = this.signature.getCmsInformation()
					.getContentDigestMethod();

			MessageDigestHolder md = DigestUtil.getDigest(digestMethod.getHashName());

			CmsSignedDataBuilder builder = new CmsSignedDataBuilder(certificateObjects, digestMethod);

			byte[] messageDigest = DigestUtil.digest(sigData, md);

			DERSet signedAttributes = buildSignedAttributes(messageDigest,
					this.signingTime, null, null);

			byte[] signedAttributesEncodedBytes = signedAttributes
					.getEncoded(strings[13]);

			final PdfSigner signer = new PdfSigner(this.signature.getCmsInformation()
					.getSignerPrivateKey(), digestMethod);
			byte[] signedAttributesHash = signer.sign(signedAttributesEncodedBytes);

			builder.setExternalDigest(signedAttributesHash);

			signedContent = builder.getEncodedData(messageDigest, this.signingTime);

		} catch (Exception e) {
			throw new PdfException(strings[12] + e.getMessage());
		}

		return signedContent;
	}

	/**
	 * Re-parses each certificate from its encoded form into the Bouncy Castle type the builder
	 * takes. A certificate whose encoding fails is skipped, so the result can be shorter than the
	 * chain.
	 */
	private static List<X509CertificateObject> toBouncyCertificates(final List<X509Certificate> chain)
			throws StreamParsingException {
		final List<X509CertificateObject> rv = new ArrayList<X509CertificateObject>();
		for (X509Certificate cert : chain) {

			X509CertParser parser = new X509CertParser();

			try {
				parser.engineInit(new ByteArrayInputStream(cert.getEncoded()));
				rv.add((X509CertificateObject) parser.engineRead());
			} catch (CertificateEncodingException e) {
				continue;
			}

		}

		return rv;
	}

	/**
	 * The result always holds three attributes, each an OID followed by a set with its value. A
	 * fourth, revocation, attribute is added only when ocsp is non-null or crls holds a non-null
	 * entry. computeSignature passes null for both, so its signatures carry only the first three.
	 */
	private static DERSet buildSignedAttributes(final byte[] messageDigest, final DateTime signingTime,
			final byte[] ocsp, final Collection<byte[]> crls) {
		final ASN1EncodableVector signedAttrs = new ASN1EncodableVector();
		final ASN1EncodableVector identifierAttr = new ASN1EncodableVector();
		identifierAttr.add(new DERObjectIdentifier(strings[11]));
		identifierAttr.add(new DERSet(new DERObjectIdentifier(strings[10])));
		signedAttrs.add(new DERSequence(identifierAttr));
		final ASN1EncodableVector signingTimeVec = new ASN1EncodableVector();
		signingTimeVec.add(new DERObjectIdentifier(strings[8]));
		signingTimeVec.add(new DERSet(new DERUTCTime(signingTime.toDate())));
		signedAttrs.add(new DERSequence(signingTimeVec));
		final ASN1EncodableVector messageDigestVec = new ASN1EncodableVector();
		messageDigestVec.add(new DERObjectIdentifier(strings[9]));
		messageDigestVec.add(new DERSet(new DEROctetString(messageDigest)));
		signedAttrs.add(new DERSequence(messageDigestVec));

		boolean hasCrl = false;
		if (crls != null) {
			for (final byte[] element : crls) {
				if (element != null) {
					hasCrl = true;
					break;
				}
			}
		}
		if (ocsp != null || hasCrl) {
			final ASN1EncodableVector ris = new ASN1EncodableVector();
			ris.add(new DERObjectIdentifier(strings[7]));
			final ASN1EncodableVector revocationInfo = new ASN1EncodableVector();
			if (hasCrl) {
				ASN1EncodableVector crlList = new ASN1EncodableVector();
				for (final byte[] bCrl : crls) {
					if (bCrl == null) {
						continue;
					}
					// Each CRL is parsed on its own. Entries that fail to parse are left out, so
					// an empty sequence is still written if every one fails.
					ASN1InputStream crlInput = null;
					try {
						crlInput = new ASN1InputStream(bCrl);
						crlList.add(crlInput.readObject());
					} catch (final IOException e) {
						// entries that cannot be parsed are skipped
					} finally {
						if (crlInput != null) {
							try {
								crlInput.close();
							} catch (final IOException e) {
							}
						}
					}
				}
				// CRLs go under explicit tag 0 and OCSP data under explicit tag 1 of the same
				// revocation sequence.
				revocationInfo.add(new DERTaggedObject(true, 0, new DERSequence(crlList)));
			}
			if (ocsp != null) {
				final DEROctetString doctet = new DEROctetString(ocsp);
				final ASN1EncodableVector ocspResponses = new ASN1EncodableVector();
				final ASN1EncodableVector responseBytes = new ASN1EncodableVector();
				responseBytes.add(OCSPObjectIdentifiers.id_pkix_ocsp_basic);
				responseBytes.add(doctet);
				// The raw ocsp bytes become the basic response bytes inside a response whose
				// enumerated status is 0.
				final DEREnumerated den = new DEREnumerated(0);
				final ASN1EncodableVector ocspResponse = new ASN1EncodableVector();
				ocspResponse.add(den);
				ocspResponse.add(new DERTaggedObject(true, 0, new DERSequence(responseBytes)));
				ocspResponses.add(new DERSequence(ocspResponse));
				revocationInfo.add(new DERTaggedObject(true, 1, new DERSequence(ocspResponses)));
			}
			ris.add(new DERSet(new DERSequence(revocationInfo)));
			signedAttrs.add(new DERSequence(ris));
		}
		return new DERSet(signedAttrs);
	}

	/**
	 * Package-level entry to the attribute builder that accepts a raw collection of CRL bytes.
	 */
	static DERSet createSignedAttributes(final byte[] messageDigest, final DateTime signingTime,
			final byte[] ocsp, final Collection crls) {
		return buildSignedAttributes(messageDigest, signingTime, ocsp, crls);
	}
}
