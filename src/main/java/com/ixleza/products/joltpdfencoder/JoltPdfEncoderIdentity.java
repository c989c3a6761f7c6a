/*
 * Supplies a fixed identity for one product by passing two string constants, restored when the
 * class loads, and an empty int array to the Identity superclass constructor.
 */
package com.ixleza.products.joltpdfencoder;

import com.ixleza.products.Identity;

public class JoltPdfEncoderIdentity extends Identity {
  private static final String[] strings;

  static {
    strings = new String[]{decode(""), decode("")};
  }

  // Reverses the XOR obfuscation of a string constant
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      // The key cycles every five characters by position; for example, index 7 gives 7 % 5 = 2, so
      // key 11, and indexes 2 and 4 share key 11.
      switch (i % 5) {
        case 0: {
          key = 56;
          break;
        }
        case 1: {
          key = 43;
          break;
        }
        case 2: {
          key = 11;
          break;
        }
        case 3: {
          key = 20;
          break;
        }
        default: {
          key = 11;
        }
      }
      chars[i] = (char)(chars[i] ^ key);
      i++;
    }
    return new String(chars).intern();
  }

  JoltPdfEncoderIdentity() {
    super(strings[0], strings[1], new int[]{});
  }
}
