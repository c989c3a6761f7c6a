package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The trailer of a cross-reference section (the trailer dictionary, or the dictionary of a cross-reference
 * stream): the number of objects, the catalog, the document information, the offset of the previous
 * section, the file identifier and the encryption dictionary.
 */
@AtalaInternal
public class Trailer implements Cloneable {
	// the trailer's own entries, and those of a cross-reference stream's dictionary that describe the stream
	private static final String[] OWN_KEYS = { "Size", "Prev", "Root", "Info", "ID", "Encrypt", "Type", "W", "Index",
			"Length", "Filter", "DecodeParms", "XRefStm" };

	/**
	 * Offset of the previous section; stays 0 when Prev is missing or not a number, and then no
	 * Prev is written.
	 */
	private long prev;
	private int size;
	private PdfObject infoObject;
	private DocumentInformation info;
	private PdfObject rootObject;
	private PdfCatalog root;
	private PdfStringEncoder[] id;
	private Encryption encrypt;
	private PdfObject encryptObject;
	/**
	 * A LinkedHashMap, so unknown entries are written back in the order they were read.
	 */
	private HashMap<String, Object> extraEntries = new LinkedHashMap<String, Object>();

	public Trailer() {
	}

	/**
	 * @param dict the trailer dictionary as read
	 * @param isFirstTrailer whether it is the trailer of the newest section; the entries read are the same
	 */
	public static Trailer createFrom(PdfDictionary dict, boolean isFirstTrailer) {
		Trailer trailer = new Trailer();
		// A Size or Prev entry that is not a number leaves the field at 0.
		PdfObject prev = dict.get("Prev");
		if (prev instanceof PdfNumber)
			trailer.prev = (long) ((PdfNumber) prev).getValue();
		PdfObject size = dict.get("Size");
		if (size instanceof PdfNumber)
			trailer.size = ((PdfNumber) size).getIValue();
		trailer.infoObject = dict.get("Info");
		trailer.rootObject = dict.get("Root");
		trailer.encryptObject = dict.get("Encrypt");
		PdfObject id = dict.get("ID");
		if (id instanceof PdfArray) {
			PdfArray ids = (PdfArray) id;
			trailer.id = new PdfStringEncoder[ids.length()];
			for (int i = 0; i < ids.length(); i++) {
				trailer.id[i] = new PdfStringEncoder();
				PdfObject item = ids.get(i);
				// Items that are neither hex nor literal strings become empty byte strings, so the
				// array keeps its length.
				trailer.id[i].setData((item instanceof HexUtil) ? ((HexUtil) item).getData()
						: (item instanceof PdfString) ? ((PdfString) item).getData() : new byte[0]);
			}
		}
		// Own keys are left out because writeEntries writes them itself, and a cross-reference
		// stream writes its W, Index and Length anew; keeping them would write them twice.
		for (Map.Entry<PdfName, PdfObject> e : dict.getValue().entrySet()) {
			if (!isOwnKey(e.getKey().getValue()))
				trailer.extraEntries.put(e.getKey().getValue(), e.getValue());
		}
		return trailer;
	}

	private static boolean isOwnKey(String key) {
		for (String k : OWN_KEYS)
			if (k.equals(key))
				return true;
		return false;
	}

	@Override
	public Object clone() {
		try {
			// The copy is shallow except for the extra-entries map, so adding entries to the copy
			// leaves the original unchanged; the ID array and the catalog, info and encryption
			// objects are shared.
			Trailer copy = (Trailer) super.clone();
			copy.extraEntries = new LinkedHashMap<String, Object>(extraEntries);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the offset of the previous cross-reference section, or 0 when there is none
	 */
	public final long getPrev() {
		return prev;
	}

	public final void setPrev(int prev) {
		this.prev = prev;
	}

	public final int getSize() {
		return size;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	/**
	 * @return the document information, read from the file on first use; null when there is none
	 */
	public final DocumentInformation getInfo() {
		// When the Info entry does not resolve to a dictionary, info stays null and the lookup is
		// tried again on the next call.
		if (info == null && infoObject != null) {
			PdfObject obj = infoObject;
			if (obj instanceof PdfIndirectObject)
				obj = ((PdfIndirectObject) obj).getObject(null);
			if (obj instanceof PdfDictionary)
				info = DocumentInformation.fromPdfDictionary((PdfDictionary) obj);
		}
		return info;
	}

	public final void setInfo(DocumentInformation info) {
		this.info = info;
		// Dropping the entry that was read means a null here removes Info when the trailer is
		// written.
		this.infoObject = null;
	}

	/** @return the Root entry as read (a reference), or null */
	public final PdfObject getRoot() {
		return rootObject;
	}

	public final void setRoot(PdfCatalog root) {
		this.root = root;
	}

	public final PdfStringEncoder[] getID() {
		return id;
	}

	/**
	 * Gives the file a new identifier: two equal 16-byte strings, the MD5 hash of the time and random bytes.
	 */
	public final void generateAndAssignDocumentID() {
		// The first 8 of the 24 random bytes are overwritten with the current time in
		// milliseconds, big-endian.
		byte[] seed = new byte[24];
		new SecureRandom().nextBytes(seed);
		ByteBuffer.wrap(seed).putLong(System.currentTimeMillis());
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(seed);
		} catch (NoSuchAlgorithmException e) {
			throw new PdfException("No MD5", e);
		}
		id = new PdfStringEncoder[] { new PdfStringEncoder(), new PdfStringEncoder() };
		id[0].setData(hash);
		id[1].setData(hash.clone());
	}

	/** @return the Encrypt entry as read (a reference), or null */
	public final PdfObject getEncrypt() {
		return encryptObject;
	}

	public final void setEncrypt(Encryption encrypt) {
		this.encrypt = encrypt;
	}

	/** @return the entries read other than the trailer's own, as parsed */
	public final HashMap<String, Object> getExtraEntries() {
		return extraEntries;
	}

	/**
	 * Writes the trailer dictionary. The catalog is referenced through the document; a catalog that the
	 * document has no reference for keeps the Root that was read.
	 */
	public void toStream(XrefEntry entry, PdfDocument2 doc) throws IOException {
		IndentingPdfWriter w = doc.getWriter();
		w.print("<< ");
		w.indent();
		w.println();
		writeEntries(entry, doc);
		w.printlnExdent(">> ");
	}

	/** Writes the entries, also those of a cross-reference stream's dictionary. */
	void writeEntries(XrefEntry entry, PdfDocument2 doc) throws IOException {
		IndentingPdfWriter w = doc.getWriter();
		ActionWriter.writeName("Size", entry, doc);
		w.print(size + " ");
		w.println();
		// A new catalog is written as a reference when the document has one for it, or when no
		// Root was read. Otherwise the Root entry that was read is written unchanged.
		if (root != null && (doc.hasReference(root) || rootObject == null)) {
			ActionWriter.writeName("Root", entry, doc);
			ActionWriter.writeReferencedObject(root, entry, doc);
			w.println();
		} else if (rootObject != null) {
			ActionWriter.writeName("Root", entry, doc);
			ActionWriter.writeObject(rootObject, entry, doc, null);
			w.println();
		}
		if (info != null || infoObject != null) {
			ActionWriter.writeName("Info", entry, doc);
			if (info != null)
				ActionWriter.writeReferencedObject(info, entry, doc);
			else
				ActionWriter.writeObject(infoObject, entry, doc, null);
			w.println();
		}
		// Prev is written only for a positive offset, so 0 means that there is no previous
		// section.
		if (prev > 0) {
			ActionWriter.writeName("Prev", entry, doc);
			w.print(prev + " ");
			w.println();
		}
		if (id != null) {
			ActionWriter.writeName("ID", entry, doc);
			w.print("[ ");
			for (PdfStringEncoder s : id)
				s.toStream(entry, doc);
			w.print("] ");
			w.println();
		}
		if (encrypt != null) {
			ActionWriter.writeName("Encrypt", entry, doc);
			ActionWriter.writeReferencedObject(encrypt, entry, doc);
			w.println();
		}
		for (Map.Entry<String, Object> e : extraEntries.entrySet()) {
			ActionWriter.writeName(e.getKey(), entry, doc);
			ActionWriter.writeObject(e.getValue(), entry, doc, null);
			w.println();
		}
	}
}
