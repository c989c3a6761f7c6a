/*
 * Builds the product identity from two strings that are unscrambled once, at class initialization,
 * and passed to the Identity superclass in swapped order together with an empty int array.
 */
package com.ixleza.products.office;

import com.ixleza.products.Identity;

public class JoltOfficeIdentity extends Identity {
	JoltOfficeIdentity() {
		super(
                identityStrings[1],
                identityStrings[0],
                new int[]
                {
                }

		);
	}
	/**
	 * Although declared after the constructor, this static array is filled when the class loads,
	 * before any instance exists.
	 */
	private static final String[] identityStrings =
			new String[]{
			decode(""),
					decode("")

	};

	/** Reverses the XOR encoding of the string constants. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Keys cycle every five characters; index 7 gives 7 % 5 = 2, so key 41.
			switch (i % 5) {
			case 0:
				key = 110;
				break;
			case 1:
				key = 43;
				break;
			case 2:
				key = 41;
				break;
			case 3:
				key = 115;
				break;
			default:
				key = 46;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share one instance.
		return new String(chars).intern();
	}

}
