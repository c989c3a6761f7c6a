/*
 * Holds several PdfName2 arrays, a message string and a boolean P as exported properties, and sets
 * V from a stored string on construction. All of them are marked optional. Document, Annots, Form
 * and Signature carry version 1.5, EF and P carry 1.6, and Msg carries none. Setters store arrays
 * by reference without copying or checks, and getters return those same arrays.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Dictionary of name arrays together with a message and a boolean P entry.
 */
@AtalaInternal
public class SignatureDictionary extends CryptFilterDictionary {
    private PdfName2[] documents;
    private String message;
    private PdfName2[] annotations;
    private PdfName2[] formFields;
    private PdfName2[] signatures;
    private PdfName2[] embeddedFiles;
    /**
     * Defaults to false, as any boolean field does, until setP is called.
     */
    private boolean restrictPermissions;

    public SignatureDictionary() {
        // This is the only constructor, so every instance starts with V set from the stored
        // string.
        this.setV(transformVersion);
    }

    /**
     * Null until setDocument is called, as are the other name arrays here; the getter hands back
     * the stored array itself.
     */
    @ExportedProperty(flags = PdfContext.OPTIONAL,
            version = 1.5)
    public final PdfName2[] getDocument() {
        return this.documents;
    }

    public void setDocument(PdfName2[] documents) {
        this.documents = documents;
    }

    @ExportedProperty(flags = PdfContext.OPTIONAL)
    public final String getMsg() {
        return this.message;
    }

    public void setMsg(String message) {
        this.message = message;
    }

    @ExportedProperty(flags = PdfContext.OPTIONAL,
            version = 1.5)
    public final PdfName2[] getAnnots() {
        return this.annotations;
    }

    public void setAnnots(PdfName2[] annotations) {
        this.annotations = annotations;
    }

    @ExportedProperty(flags = PdfContext.OPTIONAL,
            version = 1.5)
    public final PdfName2[] getForm() {
        return this.formFields;
    }

    public void setForm(PdfName2[] formFields) {
        this.formFields = formFields;
    }

    @ExportedProperty(flags = PdfContext.OPTIONAL,
            version = 1.5)
    public final PdfName2[] getSignature() {
        return this.signatures;
    }

    public void setSignature(PdfName2[] signatures) {
        this.signatures = signatures;
    }

    @ExportedProperty(flags = PdfContext.OPTIONAL,
            version = 1.6)
    public final PdfName2[] getEF() {
        return this.embeddedFiles;
    }
    public void setEF(PdfName2[] embeddedFiles) {
        this.embeddedFiles = embeddedFiles;
    }

    @ExportedProperty(flags = PdfContext.OPTIONAL,
            version = 1.6)
    public final boolean getP() {
        return this.restrictPermissions;
    }

    public void setP(boolean value) {
        this.restrictPermissions = value;
    }

    @Override
    protected void solidifyInitialValues() {
        // Adds no work of its own, so the initial values the base class fixes apply unchanged
        // here.
        super.solidifyInitialValues();
    }

    // Restores a string stored in XOR-encoded form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Uses the same five-key cycle as the other decoders but with its own keys; position 5
            // wraps back to the first key.
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String transformVersion = decode("");

}
