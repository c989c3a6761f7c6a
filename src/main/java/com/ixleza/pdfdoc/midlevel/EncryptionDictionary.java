/*
 * Adds the standard security handler's entries to the general encryption fields. R, O, U, P,
 * EncryptMetadata and CF are exported through annotated getters, while the file key has no
 * annotation and only travels through its plain accessors. O, U and P are flagged CUSTOM, and
 * writeCustomProperty writes those three entries by hand.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * The encryption dictionary of the standard security handler: revision, owner and user entries,
 * permissions, crypt filters, and the file key computed from the password (not written).
 */
@AtalaInternal
public class EncryptionDictionary extends Encryption {
	private int r;
	private byte[] o;
	private byte[] u;
	/**
	 * Starts as an empty set, so a dictionary with no permissions set still has a P value to
	 * write.
	 */
	private EnumSet<Permission> p = EnumSet.noneOf(Permission.class);
	private boolean encryptMetadata = true;
	private CryptFilterDictionary cf;
	private byte[] key;

	@ExportedProperty
	public final int getR() {
		return r;
	}

	public final void setR(int r) {
		this.r = r;
	}

	@ExportedProperty(flags = PdfContext.CUSTOM)
	public final byte[] getO() {
		return o;
	}

	public final void setO(byte[] o) {
		this.o = o;
	}

	@ExportedProperty(flags = PdfContext.CUSTOM)
	public final byte[] getU() {
		return u;
	}

	public final void setU(byte[] u) {
		this.u = u;
	}

	@ExportedProperty(flags = PdfContext.CUSTOM)
	public final EnumSet<Permission> getP() {
		return p;
	}

	public final void setP(EnumSet<Permission> p) {
		this.p = p;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.5)
	public final boolean getEncryptMetadata() {
		return encryptMetadata;
	}

	public final void setEncryptMetadata(boolean encryptMetadata) {
		this.encryptMetadata = encryptMetadata;
	}

	public static boolean defaultEncryptMetadata() {
		return true;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.5)
	public final CryptFilterDictionary getCF() {
		return cf;
	}

	public final void setCF(CryptFilterDictionary cf) {
		this.cf = cf;
	}

	public final byte[] getKey() {
		return key;
	}

	public final void setKey(byte[] key) {
		this.key = key;
	}

	/** O and U are byte strings, P the permission bits as a signed 32-bit number. */
	@Override
	protected boolean writeCustomProperty(String name, Object value, PdfContext context,
			HashMap<String, PdfAnnotationValue> written, XrefEntry xref, PdfDocument2 doc) throws IOException {
		// A null value writes nothing, not even the key, and reports false.
		if (value == null)
			return false;
		ActionWriter.writeName(name, xref, doc);
		// For P the value argument is ignored and the field p is converted instead; any other name
		// must carry a byte array, as O and U do, for the cast below.
		if (name.equals("P"))
			doc.getWriter().print(ActionWriter.valueOf(p) + " ");
		else
			doc.getWriter().print(PdfStringEncoder.toPdfString((byte[]) value, true) + " ");
		doc.getWriter().println();
		return true;
	}
}
