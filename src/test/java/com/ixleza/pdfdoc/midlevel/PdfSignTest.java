/*
 * Signs a small generated one-page document with a self-signed RSA certificate, then checks the
 * exception raised and the file text written before signing stopped. A second test calls PdfSigner
 * directly on three bytes. The key pair and certificate are made once in selfSignedCertificate and
 * shared by both tests through static fields.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.BaseSignature;
import com.ixleza.pdfdoc.digitalsignatures.CmsInformation;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.pdfdoc.digitalsignatures.PdfDocumentSigner;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.internals.PdfSigner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * PDF-SIGN. The object identifiers of the signed attributes are hidden (empty) strings of SignatureDictWriter,
 * so signing stops when those are made (SignatureDictWriter.buildSignedAttributes), before the placeholder, the
 * byte range and PdfSigner's JCA provider (also hidden) are reached.
 */
class PdfSignTest {
	private static KeyPair keys;
	private static X509CertificateObject cert;

	@BeforeAll
	@SuppressWarnings("deprecation")
	static void selfSignedCertificate() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		keys = g.generateKeyPair();
		X509V3CertificateGenerator cg = new X509V3CertificateGenerator();
		X500Principal name = new X500Principal("CN=Test Signer, O=Tests");
		cg.setSerialNumber(BigInteger.valueOf(4711));
		cg.setIssuerDN(name);
		cg.setSubjectDN(name);
		// The certificate is valid from a minute before creation until a day after, so it is
		// current while the tests run.
		cg.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		cg.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		cg.setPublicKey(keys.getPublic());
		cg.setSignatureAlgorithm("SHA256withRSA");
		// Self-signed: issuer and subject are the same name, and the certificate is signed with
		// its own private key through the SunRsaSign provider.
		cert = (X509CertificateObject) cg.generate(keys.getPrivate(), "SunRsaSign");
	}

	@Test
	void signGeneratedDocument() {
		PdfGeneratedDocument doc = new PdfGeneratedDocument();
		PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 200, 100));
		page.getDrawingList().add(new PdfRectangle(new PdfBounds(10, 10, 50, 20), PdfColorFactory.fromGray(0)));
		doc.getPages().add(page);
		// CmsInformation gets the private key, a one-certificate chain and SHA-256 as the digest.
		PdfDocumentSigner signer = new PdfDocumentSigner(new BaseSignature(
				new CmsInformation(keys.getPrivate(), List.of(cert), PdfContentDigestMethod.SHA256)));
		MemoryImageOutputStream out = new MemoryImageOutputStream();

		PdfException e = assertThrows(PdfException.class, () -> signer.sign(doc, out));
		assertEquals("string  not an OID", e.getMessage());
		// Runs of whitespace are collapsed so the checks do not depend on line ends.
		String file = new String(out.toArray(), StandardCharsets.ISO_8859_1).replaceAll("\\s+", " ");
		// version 1.5; the catalog's DocMDP permission refers to the signature dictionary, which stops after
		// its first key (Contents, a hidden name), before the placeholder of the signature value
		assertTrue(file.startsWith("1.51 0 obj << /Type /Catalog /Pages 2 0 R /Perms << /DocMDP 3 0 R >> >> endobj "), file);
		// The output ends just inside object 3, the signature dictionary.
		assertTrue(file.endsWith(" 3 0 obj << / "), file);
	}

	@Test
	void signerAsksForAHiddenProvider() {
		PdfSigner signer = new PdfSigner(keys.getPrivate(), PdfContentDigestMethod.SHA256);
		// Signing three bytes fails with IllegalArgumentException when the provider is looked up.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> signer.sign(new byte[] { 1, 2, 3 }));
		assertEquals("missing provider", e.getMessage());
	}
}
