/*
 * Supplies the base resource paths as a list with one entry, built by combining an empty prefix
 * with a resource string that is decoded once when the class loads.
 */
package com.ixleza.ocr;

import java.util.ArrayList;

/**
 * Basic implementation of an OcrResourceLoader.
 */
public class GenericOcrResourceLoader extends OcrResourceLoader {
	
	private static String ocrResources;
	
	protected static String makeLocalPath(String localPath) {
		return localPath;
	}
	
	/**
	 * Each call builds a new list, so callers may modify it without affecting later calls.
	 */
	public static ArrayList<String> getBaseResourcePaths() {
		ArrayList<String> list = new ArrayList<String>();
		
    	makeLocalPath("");
		list.add(combine("", GenericOcrResourceLoader.getOcrResources()));

    	return list;
	}
	
	public static String getOcrResources() {
		return GenericOcrResourceLoader.ocrResources;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		// XOR each character with a key that cycles every five positions
		while (i < chars.length) {
			chars[i] ^= (i % 5) == 0 ? 39 : (i % 5) == 1 ? 35 : (i % 5) == 2 ? 60 : (i % 5) == 3 ? 102 : 112;
			i++;
		}
		return new String(chars).intern();
	}

    static {
        // Decoded once at class initialisation, and getOcrResources returns this same interned
        // value.
        ocrResources = decode("");
    }
}
