/*
 * Builds the product identity. A static initializer XORs each stored string's characters with a
 * key picked by character position modulo five, interns the result and fills a two-slot table. The
 * package-private constructor then passes both entries and an empty int array to the Identity
 * superclass.
 */
package com.ixleza.products.ocr;

import com.ixleza.products.Identity;

public class JoltOcrIdentity extends Identity {
    private static final String[] strings;

    static {
        // Strings are stored XOR-encoded with a rotating five-value key
        String[] s = new String[2];
        int target = 0;
        String w = "";
        int v = -1;
        decoding:
        for(;;){
            char[] b = w.toCharArray();
            int offset = 0;
            while (offset < b.length) {
                int num;
                // The key repeats every five characters, so position 7 gives 7 % 5 = 2 and is
                // XORed with 86.
                switch(offset % 5)
                {
                case 0:
                    num = 74;
                    break;

                case 1:
                    num = 52;
                    break;

                case 2:
                    num = 86;
                    break;

                case 3:
                    num = 39;
                    break;

                default:
                    num = 96;
                    break;
                }
                b[offset] = (char) (b[offset] ^ num);
                offset++;
            }
            String decoded = new String(b).intern();
            // The state starts at -1, which fills slot 0 and moves on to slot 1. State 0 fills
            // slot 1, publishes the table and leaves the labeled loop.
            switch(v)
            {
            case 0:
                s[target] = decoded;
                strings = s;
                break decoding;

            default:
                s[target] = decoded;
                target = 1;
                w = "";
                v = 0;
                break;
            }
        }
    }

    JoltOcrIdentity() {
        super(strings[0], strings[1], new int[] {  });
    }
}
