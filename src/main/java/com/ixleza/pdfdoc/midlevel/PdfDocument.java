package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.repair.FilePdfObjectEvent;
import com.ixleza.pdfdoc.repair.FilePdfObjectListener;
import com.ixleza.pdfdoc.repair.ObjectTypeChecker;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.pdfdoc.repair.RepairParser;
import com.ixleza.pdfdoc.repair.RepairScanner;
import com.ixleza.pdfdoc.repair.StreamRepairer;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

/**
 * A PDF file opened for reading: its cross-reference sections and trailer are read when it is opened, its
 * objects when they are asked for.
 */
@AtalaInternal
public class PdfDocument {
	/**
	 * Holds the file's own cross-reference table and trailer; rebuilt ones take precedence once
	 * set.
	 */
	private final PdfFileParser parser;
	private final ProxyCache proxyCache = new ProxyCache(this);
	// the objects made from the file's objects, with the references they were read through
	private final IdentityHashMap<Object, XrefEntry> referencedObjects = new IdentityHashMap<Object, XrefEntry>();
	private final HashMap<XrefEntry, Object> realizedObjects = new HashMap<XrefEntry, Object>();
	private PdfCatalog catalog;
	// the context of the problems found while reading, when the file is read with repair options
	private final RepairContext2 repairContext;
	// the cross-reference table and trailer rebuilt from a scan of a damaged file
	private XrefTable rebuiltXrefTable;
	private Trailer rebuiltTrailer;
	// the encryption dictionary of an encrypted file, with the file key computed from the password
	private EncryptionDictionary encryption;

	public PdfDocument(ImageInputStream stream) {
		this(stream, (String) null);
	}

	/**
	 * @param password the user or the owner password of an encrypted file, whose strings and streams are
	 *                 decrypted as they are read
	 * @throws PdfException when the file is encrypted and the password is neither of its passwords
	 */
	public PdfDocument(ImageInputStream stream, String password) {
		this(stream, (RepairOptions) null);
		parser.parsePdfFile();
		// Encryption is read after parsing, because the Encrypt entry comes from the trailer and
		// may be a reference.
		readEncryption(password, null);
	}

	/**
	 * Reads the trailer's encryption dictionary, checks the passwords against it (the user password, else the
	 * owner password, or the user password taken as the owner password when there is none, from which the
	 * user password is recovered) and computes the file key.
	 */
	private void readEncryption(String userPassword, String ownerPassword) {
		PdfObject obj = dereferenceFileObjectIfNeeded(getTrailer().getEncrypt());
		// With no Encrypt dictionary, encryption stays null and decrypt passes objects through.
		if (!(obj instanceof PdfDictionary))
			return;
		PdfDictionary dict = (PdfDictionary) obj;
		EncryptionDictionary encryptionDict = new EncryptionDictionary();
		encryptionDict.setR(((PdfNumber) dict.get("R")).getIValue());
		if (dict.get("Length") instanceof PdfNumber)
			encryptionDict.setLength(((PdfNumber) dict.get("Length")).getIValue());
		encryptionDict.setO(bytes(dict.get("O")));
		encryptionDict.setU(bytes(dict.get("U")));
		int bits = ((PdfNumber) dict.get("P")).getIValue();
		EnumSet<Permission> permissions = EnumSet.noneOf(Permission.class);
		for (Permission bit : Permission.values())
			if ((bits & bit.value()) != 0)
				permissions.add(bit);
		encryptionDict.setP(permissions);
		// One-element array, so the owner check can hand back the user password it recovers, from
		// which the key is computed. A null password is taken as empty.
		String[] user = { (userPassword == null) ? "" : userPassword };
		if (!PdfEncryption.isUserPasswordCorrect(user[0], encryptionDict, getTrailer()) && !PdfEncryption.isOwnerPasswordCorrect(
				(ownerPassword == null) ? user[0] : ownerPassword, user[0], encryptionDict, getTrailer(), user))
			throw new PdfException("The password is not a password of the encrypted file");
		encryptionDict.setKey(PdfEncryption.computeEncryptionKey(user[0], encryptionDict, getTrailer()));
		encryption = encryptionDict;
	}

	private static byte[] bytes(PdfObject s) {
		return (s instanceof HexUtil) ? ((HexUtil) s).getData() : ((PdfString) s).getData();
	}

	/**
	 * @return the object read as object {@code id} of an encrypted file with its strings decrypted (and its
	 *         stream's data decrypted when read), or the object itself in a file that is not encrypted
	 */
	final PdfObject decrypt(PdfObject obj, int id, int generation) {
		// Without encryption no cryptographer is made.
		if (encryption == null)
			return obj;
		// Stream data are decrypted only when read, with this stream cryptographer. The
		// dictionary's strings are decrypted now.
		if (obj instanceof PdfDictionary && ((PdfDictionary) obj).getIsStream())
			((PdfDictionary) obj).setCryptographer(PdfEncryption.getCryptographer(encryption, CryptFilterType.STREAM, id, generation));
		return decrypt(obj, PdfEncryption.getCryptographer(encryption, CryptFilterType.STRING, id, generation));
	}

	/**
	 * Strings and hex strings become new objects and arrays are rebuilt. Dictionary values are
	 * replaced in place through the live map. Other objects come back unchanged.
	 */
	private static PdfObject decrypt(PdfObject obj, Cryptographer cryptographer) {
		if (obj instanceof PdfString)
			return new PdfString(new String(cryptographer.decrypt(((PdfString) obj).getData()), StandardCharsets.ISO_8859_1));
		if (obj instanceof HexUtil)
			return new HexUtil(PdfStringEncoder.toPdfString(cryptographer.decrypt(((HexUtil) obj).getData()), false));
		if (obj instanceof PdfArray) {
			PdfObject[] items = new PdfObject[((PdfArray) obj).length()];
			for (int i = 0; i < items.length; i++)
				items[i] = decrypt(((PdfArray) obj).get(i), cryptographer);
			return new PdfArray(items);
		}
		if (obj instanceof PdfDictionary) {
			for (Map.Entry<PdfName, PdfObject> e : ((PdfDictionary) obj).getValue().entrySet())
				e.setValue(decrypt(e.getValue(), cryptographer));
		}
		return obj;
	}

	/**
	 * The file is not parsed here; each caller parses it or scans it.
	 */
	private PdfDocument(ImageInputStream stream, RepairOptions options) {
		parser = new PdfFileParser(this, stream, false);
		repairContext = (options == null) ? null : new RepairContext2(this, options);
	}

	/**
	 * Opens a file; when its cross-reference sections cannot be read and there are repair options, the
	 * problem is told to the options, which decide whether the file is opened again, repaired
	 * ({@link #open(String, String, RepairOptions, ImageInputStream, AtomicReference)}). Problems found later in
	 * the objects read go to the options too.
	 *
	 * @param stream the file; it holds the stream that the document reads when it returns
	 * @throws PdfException when the file cannot be read and the options do not have it repaired
	 */
	public static PdfDocument createMLPdfDocument(String userPassword, String ownerPassword, RepairOptions options,
			AtomicReference<ImageInputStream> stream) throws IOException {
		// One-element arrays, so the repair mechanism can put in another stream and another
		// document.
		final ImageInputStream[] inputStreams = { stream.get() };
		final PdfDocument[] results = new PdfDocument[1];
		PdfDocument document = new PdfDocument(inputStreams[0], options);
		try {
			document.parser.parsePdfFile();
			// Set only when parsing succeeds; after a repair the entry is whatever the repair put
			// there.
			results[0] = document;
		} catch (PdfException e) {
			if (options == null)
				throw e;
			StructureProblem problem = new StructureProblem(document, "CrossReferenceTableUnreadable",
					"The cross-reference sections cannot be read: " + e.getMessage(),
					PdfRepairConsequences.serious("The file is read from the objects that a scan of it finds"),
					document.repairContext,
					new StreamRepairMechanism(results, userPassword, ownerPassword, options, inputStreams));
			if (!document.repairContext.repair(document, problem))
				throw e;
		}
		// Encryption is read here only for the document parsed here.
		if (results[0] == document)
			document.readEncryption(userPassword, ownerPassword);
		// Hands back the stream now read, which a repair may have replaced.
		stream.set(inputStreams[0]);
		return results[0];
	}

	/**
	 * Opens a damaged file: its cross-reference table is rebuilt from the object definitions that a scan of
	 * the whole file finds, read by a {@link RepairParser} whose {@link StreamRepairer} re-measures stream
	 * data; its trailer is the last trailer or cross-reference stream found. The page objects found are
	 * recorded in the options' structure options.
	 *
	 * @param repaired set to true once the file is read so
	 */
	public static PdfDocument open(String userPassword, String ownerPassword, RepairOptions options,
			ImageInputStream stream, AtomicReference<Boolean> repaired) throws IOException {
		PdfDocument document = new PdfDocument(stream, options);
		StreamRepairer repairer = new StreamRepairer();
		RepairScanner scanner = new RepairScanner(stream);
		RepairParser parser = new RepairParser(document, scanner, repairer);
		FilePdfObjectListener pageListener = new PageObjectListener(options);
		XrefTable table = new XrefTable();
		Trailer trailer = null;
		// the two tokens before the current one
		PdfToken first = null;
		PdfToken second = null;
		scanner.seekTo(0);
		for (PdfToken tk = scanner.getToken(); tk != null; tk = scanner.getToken()) {
			if (tk.getText().equals("obj") && first != null && first.getTokenType() == TokenType.NUMBER
					&& second.getTokenType() == TokenType.NUMBER) {
				// Rewinds to the object number so the parser reads the whole definition, number
				// included.
				scanner.seekTo(first.getOffset());
				parser.run();
				PdfIndirectObject def = (PdfIndirectObject) parser.popAs(ObjectType.OBJECT_DEF);
				table.add(new XrefEntry(def.getId(), first.getOffset(), def.getGeneration()));
				pageListener.filePdfObjectEventOccurred(new FilePdfObjectEvent(document, def));
				// A cross-reference stream serves as trailer; a later trailer or stream replaces
				// an earlier one, so the last found wins.
				if (ObjectTypeChecker.isOfType(def, "XRef"))
					trailer = Trailer.createFrom((PdfDictionary) def.getObject(null), true);
				// Reset so that tokens before the definition never pair with tokens after it.
				first = null;
				second = null;
			} else if (tk.getText().equals("trailer")) {
				repairer.setTermination(parser);
				parser.run();
				trailer = Trailer.createFrom((PdfDictionary) parser.popAs(ObjectType.DICTIONARY), true);
			} else {
				first = second;
				second = tk;
			}
		}
		if (trailer == null)
			throw new PdfParseException("No trailer or cross-reference stream in the file");
		document.rebuiltXrefTable = table;
		document.rebuiltTrailer = trailer;
		document.readEncryption(userPassword, ownerPassword);
		repaired.set(true);
		return document;
	}

	public final Trailer getTrailer() {
		// The rebuilt trailer is set only by open.
		return (rebuiltTrailer != null) ? rebuiltTrailer : parser.getTrailer();
	}

	public final XrefTable getXrefTable() {
		return (rebuiltXrefTable != null) ? rebuiltXrefTable : parser.getXrefTable();
	}

	/** @return the context of the problems found while reading, or null without repair options */
	final RepairContext2 getRepairContext() {
		return repairContext;
	}

	/**
	 * @return the object of the given number and generation if it is of the given type, else null (also
	 *         when it is free or missing)
	 */
	public PdfObject getObject(int id, int generation, Class<?> type) {
		return (PdfObject) TypeCast.as(parser.parse(id, generation), type);
	}

	public PdfObject dereferenceFileObjectIfNeeded(PdfObject obj) {
		return dereferenceFileObjectIfNeeded(obj, new AtomicReference<XrefEntry>());
	}

	/**
	 * @param xref set to the entry of the referenced object when the object is a reference
	 * @return the object, or the object it refers to
	 */
	public PdfObject dereferenceFileObjectIfNeeded(PdfObject obj, AtomicReference<XrefEntry> xref) {
		if (!(obj instanceof PdfIndirectObject))
			return obj;
		PdfIndirectObject ref = (PdfIndirectObject) obj;
		XrefEntry entry = getXrefTable().get(ref.getId(), ref.getGeneration());
		if (entry != null)
			xref.set(entry);
		return ref.getObject(this);
	}

	public final ImageInputStream getStream() {
		return parser.getStream();
	}

	public final ProxyCache getProxyCache() {
		return proxyCache;
	}

	/**
	 * @return the catalog that the trailer's Root refers to, read on first use; null when there is none
	 */
	public PdfCatalog getCatalog() {
		if (catalog == null && getTrailer() != null && getTrailer().getRoot() != null)
			catalog = (PdfCatalog) ActionWriter.fromFilePdfObject(this, getTrailer().getRoot(), PdfCatalog.class, true, null);
		return catalog;
	}

	/** Remembers that the object was made from the file's object at the reference. */
	final void registerReferencedObject(Object o, XrefEntry ref) {
		// Both maps are filled together. Registering the same entry again replaces its realized
		// object, but the older object stays in referencedObjects.
		referencedObjects.put(o, ref);
		realizedObjects.put(ref, o);
	}

	/** @return the object made from the file's object at the reference, or null */
	final Object getRealizedObject(XrefEntry ref) {
		return realizedObjects.get(ref);
	}

	/** @return whether the object was made from an object of this file */
	public boolean isReferencedObject(Object o) {
		return referencedObjects.containsKey(o);
	}

	/** @return the reference of the file's object that the object was made from, or null */
	public XrefEntry getXrefEntry(Object o) {
		return referencedObjects.get(o);
	}

	/**
	 * Adds the objects made from this file's objects, with their references, to the map (of a document
	 * that writes an update of this file).
	 */
	public void copyReferencedObjects(HashMap<Object, XrefEntry> references) {
		for (Map.Entry<Object, XrefEntry> e : referencedObjects.entrySet())
			references.put(e.getKey(), e.getValue());
	}
}
