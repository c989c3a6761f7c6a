/*
 * Models a signature reference dictionary whose type is always SIG_REF. It carries a transform
 * method and optional transform parameters through exported getters and plain setters. When a
 * dictionary is read, the key strings[2] gets a concrete class chosen from a name stored under key
 * strings[1] in the same dictionary. A missing or unrecognised name, and every other key, falls
 * back to the superclass.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeInfo;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class SignatureReference extends CryptFilterDictionary {

	private TransformMethod transformMethod;

	private CryptFilterDictionary transformParams;

	@Override
	protected Class<?> getSuggestedType(final PdfDocument document,
			final String dictKey, final TypeInfo propertyType,
			final PdfObject xrefObject, final PdfDictionary dict, final XrefEntry xrefEntry) {

		// Three name values map to the permissions, signature and form-fields dictionary classes.
		// The name is read with dereferencing, so an indirect reference resolves to its value
		// first.
		if (!dictKey.equals(strings[2])) {
			return super.getSuggestedType(document, dictKey,
			 propertyType, xrefObject, dict, xrefEntry);
		}
		PdfName nameValue = dict.getAndDereference(PdfName.class, document,
				strings[1], xrefEntry);
		if (nameValue == null) {
			return super.getSuggestedType(document, dictKey,
			 propertyType, xrefObject, dict, xrefEntry);
		}
		if (strings[3].equals(nameValue.getValue())) {
			return PermissionsDictionary.class;
		}
		if (strings[0].equals(nameValue.getValue())) {
			return SignatureDictionary.class;
		}
		if (strings[4].equals(nameValue.getValue())) {
			return FormFieldsDictionary.class;
		}
		return super.getSuggestedType(document, dictKey,
		 propertyType, xrefObject, dict, xrefEntry);

	}

	/**
	 * Final and backed by no field, so the type cannot be changed and always reports SIG_REF.
	 */
	@ExportedProperty(flags = PdfContext.NAME)
	public final PdfObjectType getType() {
		return PdfObjectType.SIG_REF;
	}

	@ExportedProperty(flags = PdfContext.NAME)
	public final TransformMethod getTransformMethod() {
		return this.transformMethod;
	}

	public final void setTransformMethod(final TransformMethod value) {
		this.transformMethod = value;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final CryptFilterDictionary getTransformParams() {
		return this.transformParams;
	}

	public final void setTransformParams(final CryptFilterDictionary value) {
		this.transformParams = value;
	}

	private static final String[] strings;

	// decodes the XOR-masked string table
	static {
		String[] encoded = { "", "", "", "", "" };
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
					case 0: b = 73; break;
					case 1: b = 33; break;
					case 2: b = 24; break;
					case 3: b = 24; break;
					default: b = 115; break;
				}
				cc[j] = (char)(cc[j] ^ b);
				j++;
			}
			decoded[i] = new String(cc).intern();
		}
		strings = decoded;
	}
}
