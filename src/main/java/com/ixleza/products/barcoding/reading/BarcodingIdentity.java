/*
 * Supplies the identity that this barcode-reading product presents to licensing. Two values are
 * unmasked from stored strings when the class loads and are passed to the Identity superclass
 * together with an empty int array.
 */
package com.ixleza.products.barcoding.reading;

import com.ixleza.products.Identity;

public class BarcodingIdentity extends Identity
{
    private static final String[] identityValues;
    
    BarcodingIdentity() {
        // Class initialization runs before any construction, so identityValues is already filled
        // when its two entries become the first two superclass arguments.
        super(BarcodingIdentity.identityValues[0], BarcodingIdentity.identityValues[1], new int[0]);
    }
    
    // Strings are stored masked with a repeating five-value XOR key.
    private static String decode(final String encoded) {
        // Same per-position XOR scheme as ReadOpts but with its own five masks; for example, index
        // 3 uses mask 2.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int mask;
            switch (index % 5) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 2;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
    
    static {
        // The values go into a local array first, and the final field is assigned once, after both
        // entries are set.
        final String[] values = new String[2];
        values[0] = decode("");
        values[1] = decode("");
        identityValues = values;
    }
}
