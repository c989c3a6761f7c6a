/*
 * Opens damaged mid-level files under RepairOptions to check which problems are reported to
 * listeners, which are refused, and how repair changes the outcome. It also checks an encrypted
 * file opened with its user or owner password, and the ProblemCache and ProblemRepairPolicy rules
 * in isolation. The fixture is one small valid PDF with a content stream whose Length is wrong; a
 * second copy has its startxref pointed at the catalog. Every open gets a fresh stream from file.
 * The options helper gives every problem the same accept and repair answers and collects what was
 * reported in a caller-owned list.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.ObjectRepairContext;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences.Severity;
import com.ixleza.pdfdoc.midlevel.repair.ProblemRepairPolicy;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.ReparationMechanism;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;

/**
 * PDF-REPAIR: a file with a wrong stream Length and a startxref that points at another object, opened with
 * repair options; and the rules of the repair policy.
 */
class PdfRepairTest {
	/**
	 * Seventeen bytes of content, written under a Length of 5 so the stream dictionary disagrees
	 * with its data.
	 */
	private static final byte[] CONTENT = "0 0 m 100 100 l S".getBytes(StandardCharsets.ISO_8859_1);

	/**
	 * Each open gets a new stream over the bytes, so no read position carries over from an earlier
	 * attempt.
	 */
	private static AtomicReference<ImageInputStream> file(byte[] b) {
		return new AtomicReference<ImageInputStream>(new ByteArrayImageInputStream(b));
	}

	/**
	 * Every problem gets the same allow and repair answer, and each reported problem is added to
	 * heard so a test can count and inspect what the reader reported.
	 */
	private static RepairOptions options(ProblemAction allow, RepairAction repair, List<BaseProblem> heard) {
		RepairOptions options = new RepairOptions();
		options.setProblemSelector((owner, p) -> allow);
		options.setRepairSelector((owner, p) -> repair);
		options.addProblemEncounteredListener(e -> heard.add(e.getProblem()));
		return options;
	}

	@Test
	void pdfRepair() throws Exception {
		TestPdfs pdf = new TestPdfs("1.5").object(1, "<< /Type /Catalog /Pages 2 0 R >>")
				.object(2, "<< /Type /Pages /Kids [3 0 R] /Count 1 >>")
				.object(3, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] /Contents 4 0 R >>")
				.stream(4, "<< /Length 5 >>", CONTENT);
		byte[] good = pdf.finishWithXrefStream(4, "/Root 1 0 R");
		String text = new String(good, StandardCharsets.ISO_8859_1);
		// at is the offset just after the last startxref line; everything from there on is
		// replaced.
		int at = text.lastIndexOf("startxref\n") + "startxref\n".length();
		// startxref points at the catalog
		byte[] damaged = (text.substring(0, at) + pdf.offsetOf(1) + "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);

		// With no options the bad startxref is fatal, and the message says the object found there
		// is not a stream.
		Exception plain = assertThrows(PdfParseException.class,
				() -> PdfDocument.createMLPdfDocument(null, null, null, file(damaged)));
		assertEquals("The cross-reference object is not a stream", plain.getMessage());

		// refused: nothing heard, opening fails; allowed but not repaired: heard, opening fails
		List<BaseProblem> heard = new ArrayList<BaseProblem>();
		assertThrows(PdfParseException.class, () -> PdfDocument.createMLPdfDocument(null, null,
				options(ProblemAction.REJECT, RepairAction.REPAIR, heard), file(damaged)));
		// heard is shared by both calls, so the later count of 1 comes only from the ACCEPT call.
		assertEquals(0, heard.size());
		assertThrows(PdfParseException.class, () -> PdfDocument.createMLPdfDocument(null, null,
				options(ProblemAction.ACCEPT, RepairAction.NO_REPAIR, heard), file(damaged)));
		assertEquals(1, heard.size());

		// repaired: the file is opened again by a scan, whose StreamRepairer finds none of its procedures
		// (their names are hidden strings): StreamRepairer.registerHandlers, line 72
		heard.clear();
		PdfException stop = assertThrows(PdfException.class, () -> PdfDocument.createMLPdfDocument(null, null,
				options(ProblemAction.ACCEPT, RepairAction.REPAIR, heard), file(damaged)));
		assertEquals("No method  in com.ixleza.pdfdoc.repair.StreamRepairer", stop.getMessage());
		// The first problem reported is the unreadable cross-reference table, marked SERIOUS and
		// raised as a StructureProblem.
		assertEquals("CrossReferenceTableUnreadable", heard.get(0).getName());
		assertEquals(Severity.SERIOUS, ((PdfRepairConsequences) heard.get(0).getConsequences()).getSeverity());
		assertTrue(heard.get(0) instanceof StructureProblem);

		// the wrong Length, in the file with its right startxref: heard and repaired when the stream is read
		heard.clear();
		// Opening the good file succeeds; the Length problem surfaces only when object 4 is
		// fetched.
		PdfDocument doc = PdfDocument.createMLPdfDocument(null, null,
				options(ProblemAction.ACCEPT, RepairAction.REPAIR, heard), file(good));
		assertThrows(PdfException.class, () -> doc.getObject(4, 0, PdfObject.class));
		assertEquals(1, heard.size());
		assertEquals("InvalidStreamLength", heard.get(0).getName());
		// The mechanism is a DictionaryEntryRepair carrying the dictionary and the measured
		// length, 17.
		DictionaryEntryRepair repair = (DictionaryEntryRepair) ((StructureProblem) heard.get(0)).getMechanism();
		assertEquals(CONTENT.length, repair.value);
		// the repair's key is a hidden (empty) string (DictionaryEntryRepair line 38): the Length stays 5 and
		// the object read after the short data is no object definition (PdfContentParser.load, line 238)
		assertEquals(CONTENT.length, ((PdfNumber) repair.dictionary.get("")).getIValue());
		assertEquals(5, ((PdfNumber) repair.dictionary.get("Length")).getIValue());

		// With REJECT the same fetch fails, and the message gives both the declared and the actual
		// length.
		PdfDocument refusing = PdfDocument.createMLPdfDocument(null, null,
				options(ProblemAction.REJECT, RepairAction.REPAIR, heard), file(good));
		Exception refused = assertThrows(PdfParseException.class, () -> refusing.getObject(4, 0, PdfObject.class));
		assertTrue(refused.getMessage().contains("Length 5 is not the length of its data, 17"));

		// the document of the high level reads the same file and reports its objects' problems as allowed
		com.ixleza.pdfdoc.PdfDocument high = new com.ixleza.pdfdoc.PdfDocument(file(good).get(), null, null,
				options(ProblemAction.ACCEPT, RepairAction.REPAIR, heard));
		assertEquals(1, high.getPageCount());
		heard.clear();
		ProblemList corrections = new ProblemList();
		// reportProblem returns true for an allowed problem, passes it to the listener and adds it
		// to corrections, so both end up holding the same single problem.
		assertTrue(new ObjectRepairContext(high).reportProblem(high, problem("x", null), corrections));
		assertEquals(1, heard.size());
		assertEquals(heard, corrections);
	}

	@Test
	void encryptedFileOpenedWithItsPasswords() throws Exception {
		// PdfEncryptTest's passwords are 32 characters long: a shorter one stops at the hidden padding (PdfEncryption 382)
		String id = "00112233445566778899AABBCCDDEEFF";
		PdfDictionary trailerDict = new PdfDictionary();
		trailerDict.put("ID", new PdfArray(new PdfObject[] { new HexUtil(id), new HexUtil(id) }));
		EncryptionDictionary e = new EncryptionDictionary();
		// Revision 3 with a 128-bit key and the default permissions.
		e.setR(3);
		e.setLength(128);
		e.setP(Permission.getDefault());
		// computeEncryptionKeys fills in O and U on e from the owner and user passwords; both are
		// later written into object 3.
		PdfEncryption.computeEncryptionKeys(PdfEncryptTest.OWNER, PdfEncryptTest.USER, e,
				Trailer.createFrom(trailerDict, true));
		// The title is encrypted with the key for object 2, generation 0, which is the object that
		// will hold it, so the reader's decryption matches.
		byte[] title = PdfEncryption.getCryptographer(e, CryptFilterType.STRING, 2, 0)
				.encrypt("Secret Title".getBytes(StandardCharsets.ISO_8859_1));
		byte[] file = new TestPdfs("1.5").object(1, "<< /Type /Catalog >>")
				.object(2, "<< /Title " + PdfStringEncoder.toPdfString(title, true) + " >>")
				.object(3, "<< /Filter /Standard /V 2 /R 3 /Length 128 /P " + ActionWriter.valueOf(e.getP())
						+ " /O " + PdfStringEncoder.toPdfString(e.getO(), true)
						+ " /U " + PdfStringEncoder.toPdfString(e.getU(), true) + " >>")
				.finishWithXrefStream(3, "/Root 1 0 R /Info 2 0 R /Encrypt 3 0 R /ID [<" + id + "> <" + id + ">]");

		// First the user password alone, then a wrong user password with the right owner password;
		// both must decrypt the title.
		for (String[] passwords : new String[][] { { PdfEncryptTest.USER, null },
				{ PdfEncryptTest.WRONG, PdfEncryptTest.OWNER } }) {
			PdfDocument doc = PdfDocument.createMLPdfDocument(passwords[0], passwords[1], null, file(file));
			PdfDictionary info = (PdfDictionary) doc.getObject(2, 0, PdfDictionary.class);
			// The decrypted title is returned as a HexUtil and is compared as raw bytes.
			assertEquals("Secret Title", new String(((HexUtil) info.get("Title")).getData(), StandardCharsets.ISO_8859_1));
		}
		// A wrong password with no owner password is refused when the document is created.
		Exception refused = assertThrows(PdfException.class,
				() -> PdfDocument.createMLPdfDocument(PdfEncryptTest.WRONG, null, null, file(file)));
		assertEquals("The password is not a password of the encrypted file", refused.getMessage());
	}

	@Test
	void problemCacheRepairsAllItsTargets() {
		List<String> repaired = new ArrayList<String>();
		// The mechanism records each problem's name so the test can count repairs.
		ReparationMechanism<Object, Object> fix = new ReparationMechanism<Object, Object>() {
			public void task(Problem<Object, Object> p, Object context) {
				repaired.add(p.getName());
			}
		};
		ProblemCache cache = new ProblemCache();
		cache.add("a", new Problem<Object, Object>(null, "a", "", null, null, fix));
		cache.add("b", new Problem<Object, Object>(null, "b", "", null, null, fix));
		// The predicate accepts every problem; once they are repaired the cache holds nothing.
		cache.repairAll(null, (target, p) -> true);
		assertEquals(2, repaired.size());
		assertTrue(cache.isEmpty());
	}

	/**
	 * A plain Problem with no mechanism; only the name and consequences vary between calls.
	 */
	private static Problem<Object, Object> problem(String name, Object consequences) {
		return new Problem<Object, Object>(null, name, "", consequences, null, null);
	}

	@Test
	void policyDecidesByOptionsAndSeverity() {
		RepairOptions options = new RepairOptions();
		StructureProblem structure = new StructureProblem(null, "s", "", PdfRepairConsequences.serious("s"), null, null);
		// With null options, a serious structure problem is rejected.
		assertEquals(ProblemAction.REJECT, ProblemRepairPolicy.isProblemAllowable(null, null, null, structure));
		// Property value problems and property problems are accepted under default options.
		assertEquals(ProblemAction.ACCEPT, ProblemRepairPolicy.isProblemAllowable(null, options, null,
				new PropertyValueProblem(null, "v", "", null, null, null)));
		assertEquals(ProblemAction.ACCEPT, ProblemRepairPolicy.isProblemAllowable(null, options, null,
				new PropertyProblem(null, "p", "", null, null, null)));
		// the names of the structure and array problems it knows are hidden strings (lines 88 and 77)
		assertThrows(PdfException.class, () -> ProblemRepairPolicy.isProblemAllowable(null, options, null, structure));
		assertThrows(PdfException.class, () -> ProblemRepairPolicy.isProblemAllowable(null, options, null,
				new ArrayProblem(null, "a", "", null, null, null)));
		// the hidden class-name token is found in every class name: other problems go to the name-tree rule
		assertEquals(ProblemAction.ACCEPT, ProblemRepairPolicy.isProblemAllowable(null, options, null, problem("n", null)));
		// A problem selector answering ACCEPT overrides the policy for that problem, while DEFAULT
		// leaves the others to the policy.
		options.setProblemSelector((owner, p) -> p == structure ? ProblemAction.ACCEPT : ProblemAction.DEFAULT);
		assertEquals(ProblemAction.ACCEPT, ProblemRepairPolicy.isProblemAllowable(null, options, null, structure));

		// With no options the classifier says REPAIR. With default options a serious problem gets
		// NO_REPAIR, while a minor problem, or one whose consequences are not
		// PdfRepairConsequences, gets REPAIR.
		assertEquals(RepairAction.REPAIR, ProblemRepairPolicy.repairClassifier(null, null, null, structure));
		assertEquals(RepairAction.NO_REPAIR, ProblemRepairPolicy.repairClassifier(null, options, null, structure));
		assertEquals(RepairAction.REPAIR, ProblemRepairPolicy.repairClassifier(null, options, null,
				problem("m", PdfRepairConsequences.minor("m"))));
		assertEquals(RepairAction.REPAIR, ProblemRepairPolicy.repairClassifier(null, options, null, problem("o", "other")));
		// Raising the maximum allowed severity to SERIOUS lets the serious problem be repaired; a
		// repair selector set afterwards overrides that.
		options.setMaximumAllowableSeverity(Severity.SERIOUS);
		assertEquals(RepairAction.REPAIR, ProblemRepairPolicy.repairClassifier(null, options, null, structure));
		options.setRepairSelector((owner, p) -> RepairAction.NO_REPAIR);
		assertEquals(RepairAction.NO_REPAIR, ProblemRepairPolicy.repairClassifier(null, options, null, structure));
	}
}
