/*
 * Checks the low-level writer PdfDocument2 with IndentingPdfWriter, appending document information
 * as an incremental update, and how typed dictionaries are written and read back. Output goes to a
 * MemoryImageOutputStream and is read as an ISO-8859-1 string, so string indexes equal byte
 * offsets; squeeze collapses whitespace so the expected text ignores line layout. Within one
 * PdfDocument2, objects are numbered in the order writeObjectEarly or writeDocument writes them,
 * which several tests rely on when they expect 1 0 obj, 2 0 obj and so on.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfDocumentMetadata;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.OutputIntentList;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The low-level write (PdfDocument2.writeDocument), PDF-META-APPEND, and the rules of the dictionary writer
 * and reader. The hidden strings of PdfDocument2 and IndentingPdfWriter leave out the %PDF- prefix, the
 * header comment, line ends, the trailer and startxref keywords, the xref offset and %%EOF.
 */
class PdfWriteTest {
	private static final String OLD_PDF_CATALOG = "<< /Type /Catalog /Pages 2 0 R >>";

	private static String text(byte[] b) {
		return new String(b, StandardCharsets.ISO_8859_1);
	}

	private static String squeeze(String s) {
		return s.replaceAll("\\s+", " ");
	}

	/** Each in-use line of the xref table points at its object's definition. */
	private static void assertXrefPointsAtObjects(String file) {
		// Matches in-use lines only: a ten-digit offset, a five-digit generation, n, then CR LF.
		// The free line ends in f and is skipped.
		Matcher m = Pattern.compile("(\\d{10}) (\\d{5}) n\r\n").matcher(file);
		int id = 1;
		while (m.find())
			assertTrue(file.startsWith(id++ + " 0 obj", Integer.parseInt(m.group(1))));
		// After three in-use lines id is 4, so the table must list exactly three.
		assertEquals(4, id);
	}

	@Test
	void writeDocumentWithOneEmptyPage() throws Exception {
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfCatalog catalog = new PdfCatalog();
		// A page with no settings is written with MediaBox 0 0 612 792 and an empty Resources
		// dictionary.
		catalog.getPages().getKids().add(new PageNode(new PdfPage()));
		new PdfDocument2(out).writeDocument(catalog, true);
		String file = text(out.toArray());
		// The file opens with 1.4, three bytes, so object 1 sits at offset 3, matching the first
		// in-use xref line.
		assertEquals("1.41 0 obj << /Type /Catalog /Pages 2 0 R >> endobj 2 0 obj << /Type /Pages /Kids [ 3 0 R ] /Count 1 >> "
				+ "endobj 3 0 obj << /Type /Page /MediaBox [ 0 0 612 792 ] /Parent 2 0 R /Resources << >> >> endobj "
				+ "xref 0 4 0000000000 65535 f 0000000003 00000 n 0000000061 00000 n 0000000129 00000 n "
				+ "<< /Size 4 /Root 1 0 R >> ", squeeze(file));
		assertXrefPointsAtObjects(file);
	}

	@Test
	void writerEndsPrintedLinesAndRefusesAMissingStreamFile() throws Exception {
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		IndentingPdfWriter writer = new IndentingPdfWriter(out);
		writer.indent();
		writer.println("a");
		writer.print("b");
		// A line end follows b because the last thing printed was not one.
		writer.printNewlineIfNotPrevious();
		// the line ends are hidden (empty) strings: each new line shows as its indent
		assertEquals("a   b   ", text(out.toArray()));

		PdfDocument2 doc = new PdfDocument2(new MemoryImageOutputStream());
		// The DeferredStream names a file that does not exist, so turning it into a stream must
		// fail with PdfException.
		DeferredStream missing = new DeferredStream(new java.io.File("no-such-file.bin").getAbsolutePath());
		assertThrows(PdfException.class, () -> missing.toStream(doc.getReference(missing), doc));
	}

	@Test
	void equalIccColorSpacesShareOneObject() throws Exception {
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocument2 doc = new PdfDocument2(out);
		IccBasedColorSpace[] cs = new IccBasedColorSpace[3];
		String[] profiles = { "profile", "profile", "other" };
		// The first two spaces share N, Range and profile bytes; the third differs only in its
		// profile.
		for (int i = 0; i < 3; i++) {
			cs[i] = new IccBasedColorSpace();
			cs[i].setN(3);
			cs[i].setRange(new double[] { 0, 1, 0, 1, 0, 1 });
			cs[i].setStream(new ByteArrayImageInputStream(profiles[i].getBytes(StandardCharsets.ISO_8859_1)));
			doc.writeObjectEarly(cs[i]);
		}
		// Equal colour spaces get the same reference, so only two objects reach the output.
		assertSame(doc.getReference(cs[0]), doc.getReference(cs[1]));
		assertNotSame(doc.getReference(cs[0]), doc.getReference(cs[2]));
		// Splitting on endobj gives one more part than there are objects.
		assertEquals(2, text(out.toArray()).split("endobj").length - 1);
	}

	/**
	 * A three-object file whose information dictionary is object 3; its cross-reference stream
	 * becomes object 4.
	 */
	private static byte[] original() {
		return new TestPdfs("1.5").object(1, OLD_PDF_CATALOG).object(2, "<< /Type /Pages /Kids [] /Count 0 >>")
				.object(3, "<< /Title (Old) /Author (Ann) >>").finishWithXrefStream(3, "/Root 1 0 R /Info 3 0 R");
	}

	private static MemoryImageOutputStream append(byte[] pdf, boolean merge) throws Exception {
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		out.write(pdf);
		PdfDocumentMetadata md = new PdfDocumentMetadata();
		md.setTitle("New title");
		// Both dates are cleared, and the appended dictionary shows no date entries.
		md.setCreationDate(null);
		md.setModificationDate(null);
		md.addCustomField("Dept", "Imaging");
		// The new section is written after the existing bytes; merge decides whether the old
		// Author is kept.
		md.append(out, merge);
		return out;
	}

	@Test
	void appendInformationAsIncrementalUpdate() throws Exception {
		byte[] pdf = original();
		// Offset of the old cross-reference stream, which the new section must give as Prev.
		int oldXref = text(pdf).indexOf("4 0 obj");
		MemoryImageOutputStream out = append(pdf, true);
		byte[] file = out.toArray();
		String added = text(file).substring(pdf.length);
		// /Producer is the default producer of PdfDocumentMetadata.clear(), a hidden (empty) string
		assertTrue(squeeze(added).startsWith("5 0 obj << /Title (New title) /Author (Ann) /Producer () /Dept (Imaging) >> "
				+ "endobj 6 0 obj << /Type /XRef /Size 7 /Root 1 0 R /Info 5 0 R /Prev " + oldXref + " /ID [ <"), added);
		// W [1 2 1] over two entries gives 4 + 4 = 8 bytes, and Length 8 shows the data is stored
		// as is, which lets the test read the rows directly.
		assertTrue(squeeze(added).contains("/W [ 1 2 1 ] /Index [ 5 2 ] /Length 8 >> stream"));
		assertTrue(added.endsWith("\r\nendstream endobj "));
		int data = added.indexOf("stream\r\n") + 8;
		byte[] rows = added.substring(data, data + 8).getBytes(StandardCharsets.ISO_8859_1);
		// Row one holds the offset of object 5, which starts where the old file ended; row two
		// holds the offset of object 6 itself. Bytes 1 and 2 are read big-endian.
		assertEquals(pdf.length, ((rows[1] & 0xFF) << 8) + (rows[2] & 0xFF));
		assertEquals(pdf.length + added.indexOf("6 0 obj"), ((rows[5] & 0xFF) << 8) + (rows[6] & 0xFF));

		// without the startxref that the hidden strings leave out, the reader finds the old section
		assertEquals("Old", PdfDocumentMetadata.fromStream(new ByteArrayImageInputStream(file)).getTitle());
	}

	@Test
	void appendWithoutMergeDropsTheOldInformation() throws Exception {
		byte[] pdf = original();
		byte[] file = append(pdf, false).toArray();
		String added = text(file).substring(pdf.length);
		// Without merge the old Author is gone and only the new fields remain.
		assertTrue(squeeze(added).startsWith("5 0 obj << /Title (New title) /Producer () /Dept (Imaging) >> endobj "), added);
	}

	/**
	 * Returns all output so far, squeezed, so callers check the newest object with endsWith.
	 */
	private static String write(PdfWritable o, PdfDocument2 doc, MemoryImageOutputStream out) throws Exception {
		doc.writeObjectEarly(o);
		return squeeze(text(out.toArray()));
	}

	@Test
	void typedDictionariesWriteTheirEntries() throws Exception {
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocument2 doc = new PdfDocument2(out);
		NamedAction next = new NamedAction();
		next.setN("NextPage");
		// The parentheses inside the script are escaped with backslashes in the written literal
		// string.
		JavaScriptAction js = new JavaScriptAction("app.alert(\"(hi)\");");
		OutputIntentList chain = new OutputIntentList();
		chain.add(next);
		js.setNext(chain);
		// string entries are literal strings, flag 8 makes a name; the next action is written in place
		assertEquals("1 0 obj << /Type /Action /JS (app.alert\\(\"\\(hi\\)\"\\);) /Next [ << /Type /Action /N /NextPage "
				+ "/S /Named >> ] /S /JavaScript >> endobj ", write(js, doc, out));

		ResetFormAction reset = new ResetFormAction();
		// Each flag contributes its own bit, and the two together are written as Flags 3.
		reset.setFlags(EnumSet.of(FormFlag.INCLUDE_EXCLUDE, FormFlag.INCLUDE_NO_VALUE_FIELDS));
		OutputIntentList fields = new OutputIntentList();
		fields.add("name");
		reset.setFields(fields);
		// a set of flags is written as its bits
		assertTrue(write(reset, doc, out).endsWith("2 0 obj << /Type /Action /Fields [ (name) ] /Flags 3 /S /ResetForm >> endobj "));

		// an optional entry with its default value (defaultGamma) is left out
		CalGrayColorSpace plain = new CalGrayColorSpace();
		assertTrue(write(plain, doc, out).endsWith("3 0 obj [ /CalGray << /AtalCS /CalGray >> ] endobj "));
		CalGrayColorSpace gamma = new CalGrayColorSpace();
		gamma.setGamma(2.2);
		assertTrue(write(gamma, doc, out).endsWith("4 0 obj [ /CalGray << /AtalCS /CalGray /Gamma 2.2 >> ] endobj "));
	}

	@Test
	void laterVersionEntriesFollowTheMismatchAction() throws Exception {
		// Msg comes from a later version than the writer targets, so a writer on the default
		// mismatch action throws IllegalArgumentException.
		SignatureDictionary sig = new SignatureDictionary();
		sig.setMsg("m");
		PdfDocument2 strict = new PdfDocument2(new MemoryImageOutputStream());
		assertThrows(IllegalArgumentException.class, () -> strict.writeObjectEarly(sig));

		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocument2 lax = new PdfDocument2(out);
		// With IGNORE the entry is written anyway.
		lax.setVersionMismatchAction(VersionMismatchAction.IGNORE);
		// V, the version name set by the constructor, is a hidden (empty) string
		assertEquals("1 0 obj << /Msg (m) /P false /V / >> endobj ", write(sig, lax, out));
	}

	@Test
	void readTypedDictionariesAndTheCatalog() throws Exception {
		byte[] pdf = new TestPdfs("1.5").object(1, OLD_PDF_CATALOG).object(2, "<< /Type /Pages /Kids [3 0 R] /Count 1 >>")
				.object(3, "<< /Type /Page /Parent 2 0 R >>")
				.object(4, "<< /Registry (Adobe) /Ordering (Identity) /Supplement 6 /Extra /Name >>")
				.object(5, "[3 0 R /FitH 700]").finishWithXrefStream(5, "/Root 1 0 R");
		// Object 4 carries an Extra key that CidSystemInfo does not define.
		PdfDocument doc = new PdfDocument(new ByteArrayImageInputStream(pdf));

		// Known keys fill typed fields, and Extra is kept as a name in the map of extra entries.
		CidSystemInfo info = (CidSystemInfo) CryptFilterDictionary.fromFilePdfDict(doc,
				(PdfDictionary) doc.getObject(4, 0, PdfDictionary.class), CidSystemInfo.class, null);
		assertEquals("Adobe", info.getRegistry());
		assertEquals("Identity", info.getOrdering());
		assertEquals(6, info.getSupplement());
		assertEquals(PdfName2.fromString("Name"), info.getExtraEntries().get("Extra"));

		PdfCatalog catalog = doc.getCatalog();
		// getCatalog returns the same instance on each call, and its cross-reference entry is the
		// one for object 1.
		assertSame(catalog, doc.getCatalog());
		assertEquals(doc.getXrefTable().get(1, 0), doc.getXrefEntry(catalog));
		PageNode page = catalog.getPages().getPageList().get(0);
		assertSame(doc.getXrefTable().get(3, 0), page.getXrefEntry());

		// The array [3 0 R /FitH 700] resolves to the same page instance already loaded through
		// the catalog.
		ExplicitDestination dest = new ExplicitDestination(doc.getObject(5, 0, PdfArray.class), doc, null);
		assertSame(page, dest.getPage());
		assertEquals(FitMode.FIT_H, dest.getFitMode());
		assertEquals(700.0, dest.getTop().get());
		// The page is the first in the tree, so its index is 0.
		assertEquals(0, catalog.getPageIndexFromProxy(dest.getPage()));
	}
}
