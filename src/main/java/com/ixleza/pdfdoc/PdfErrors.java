/*
 * Turns an IOException into a PdfException whose message joins fixed text, a description and the
 * exception's own message. Because neither method declares PdfException, it must be unchecked.
 * Both methods always throw, even though they return void.
 */
package com.ixleza.pdfdoc;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

@AtalaInternal
public class PdfErrors {
	private static final String [] STRINGS;

	// Decodes the obfuscated message texts.
	static {
		String [] strings = { "", "", "" };
		for (int n = 0; n < strings.length; n++) {
			char[] chars = strings[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 50;
						break;
					case 1:
						key = 121;
						break;
					case 2:
						key = 37;
						break;
					case 3:
						key = 76;
						break;
					default:
						key = 99;
						break;
				}
				chars[i] = (char)(chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		STRINGS = strings;
	}

	/**
	 * Only ex.getMessage() is carried into the new message, and a null message is joined as the
	 * text "null".
	 */
	public static void exception(String description, IOException ex) {
		throw new PdfException(STRINGS[0] + description + STRINGS[1] + ex.getMessage());
	}

	/**
	 * Uses a fixed description from STRINGS[2] in place of one supplied by the caller.
	 */
	public static void exception(IOException ex) {
		PdfErrors.exception(STRINGS[2], ex);
	}
}
