/*
 * Supplies the product's Identity by passing the two strings from a static array, plus an empty
 * int array, to the Identity superclass constructor; the array is filled once at class load by
 * running each stored literal through decode.
 */
package com.ixleza.products.pdfdoc;

import com.ixleza.products.Identity;

public class JoltPdfIdentity extends Identity {

    JoltPdfIdentity() {
        super(JoltPdfIdentity.strings[0], JoltPdfIdentity.strings[1], new int[0]);
    }

    /**
     * Index 0 is the first Identity constructor argument and index 1 the second; the static block
     * fills it before any constructor can run.
     */
    private static final String[] strings;

    static {
        final String[] array = new String[2];
        array[0] = decode("");
        array[1] = decode("");
        strings = array;
    }

    // Reverses the repeating five-value XOR applied to the stored strings.
    private static String decode(final String s) {
        final char[] charArray = s.toCharArray();
        for (int n = 0; n < charArray.length; n++) {
            int n2;
            // The key depends only on the character's position modulo 5; for example, index 7
            // gives 7 % 5 = 2, so that character is XORed with 1.
            switch (n % 5) {
                case 0:
                    n2 = 20;
                    break;
                case 1:
                    n2 = 62;
                    break;
                case 2:
                    n2 = 1;
                    break;
                case 3:
                    n2 = 58;
                    break;
                default:
                    n2 = 94;
                    break;
            }
            charArray[n] = (char) (charArray[n] ^ n2);
        }
        // Interning returns the pooled instance, so equal decoded strings share one object.
        return new String(charArray).intern();
    }
}
