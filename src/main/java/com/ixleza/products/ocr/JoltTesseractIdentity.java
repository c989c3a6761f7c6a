/*
 * Builds the product identity handed to the licensing code, from a two-entry string table that is
 * filled once when the class initializes. Class initialization finishes before any constructor
 * runs, so the table is always complete when the superclass constructor receives its entries.
 */
package com.ixleza.products.ocr;

import com.ixleza.products.Identity;

public class JoltTesseractIdentity
extends Identity
{
    /**
     * Holds the two decoded strings: entry 1 becomes the first superclass argument and entry 0 the
     * second.
     */
    private static final String[] z;
    
    static {
        // Decodes the string table by XOR-ing each character with a repeating five-value key
        String[] z2 = new String[2];
        final String[] encoded = { "", "" };
        for (int index = 0; index < encoded.length; index++) {
            final char[] charArray = encoded[index].toCharArray();
            int position = 0;
            while (position < charArray.length) {
                final char c = charArray[position];
                switch (position % 5) {
                    case 0: {
                        charArray[position] = (char)(c ^ '|');
                        break;
                    }
                    case 1: {
                        charArray[position] = (char)(c ^ '.');
                        break;
                    }
                    case 2: {
                        charArray[position] = (char)(c ^ ':');
                        break;
                    }
                    case 3: {
                        charArray[position] = (char)(c ^ '*');
                        break;
                    }
                    default: {
                        charArray[position] = (char)(c ^ '\r');
                        break;
                    }
                }
                position++;
            }
            // Interning makes equal decoded strings share one instance with any matching string
            // literal in the JVM.
            z2[index] = new String(charArray).intern();
        }
        z = z2;
    }
    
    /**
     * Package-private, so code outside this package can reach an instance only through the product
     * class's cached getter.
     */
    JoltTesseractIdentity() {
        // Passes the table entries in reverse index order, followed by an empty int array.
        super(JoltTesseractIdentity.z[1], JoltTesseractIdentity.z[0], new int[0]);
    }
}
