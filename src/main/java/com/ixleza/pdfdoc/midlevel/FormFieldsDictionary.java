/*
 * Holds an action and an array of field names as exported dictionary properties, and sets the
 * inherited V entry from a stored string when constructed.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Dictionary with an action and a list of field names.
 */
@AtalaInternal
public class FormFieldsDictionary extends CryptFilterDictionary {
    
    private PdfAction2 action;
    private String[] fields;

    public FormFieldsDictionary() {
        // This is the only constructor, so V is set on every instance before any caller sees it.
        this.setV(transformVersion);
    }

    @ExportedProperty(flags = PdfContext.NAME)
    public final PdfAction2 getAction() {
        return this.action;
    }

    public void setAction(PdfAction2 action) {
        this.action = action;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it show up in this dictionary.
     * It is null until setFields is called.
     */
    @ExportedProperty(flags = PdfContext.OPTIONAL)
    public final String[] getFields() {
        return this.fields;
    }

    public void setFields(String[] fields) {
        this.fields = fields;
    }


    // Restores a string stored in XOR-encoded form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String transformVersion = decode("");

}
