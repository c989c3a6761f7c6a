/*
 * Holds one integer P entry and sets V from a stored string on construction. It overrides the base
 * optional-value check for one property name.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Dictionary holding an integer P entry, 2 by default.
 */
@AtalaInternal
public class PermissionsDictionary extends CryptFilterDictionary
{
    /**
     * setP stores any int unchanged, including negative values, with no checks.
     */
    private int permissionFlags = 0x00000002;

    public PermissionsDictionary() {
        // This is the only constructor, so every instance gets V set before use.
        this.setV(transformVersion);
    }

    @Override
    protected boolean hasOptionalValue(String property, Object value, PdfContext ctx) {
        // For the matched name this always reports no optional value; every other property falls
        // through to the base class.
        if (property.equals(""))
            return false;
        return super.hasOptionalValue(property, value, ctx);
    }

    @ExportedProperty(flags = PdfContext.OPTIONAL)
    public final int getP() {
        return this.permissionFlags;
    }

    public void setP(int value) {
        this.permissionFlags = value;
    }

    // Restores a string stored in XOR-encoded form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String transformVersion = decode("");

}
