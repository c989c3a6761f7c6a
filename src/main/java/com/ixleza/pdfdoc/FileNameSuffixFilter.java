package com.ixleza.pdfdoc;

import java.io.File;
import java.io.FilenameFilter;

class FileNameSuffixFilter implements FilenameFilter {
    final FontManager fontManager;

    private static final String[] strings;

    static {
        String encoded[] = new String[2];
        int encodedIndex = 0;
        String encodedString = "";

        int xorState = -1;
        decoding_loop:
        while (true) {

            int currentXorState= xorState;
            char[] charArray = encodedString.toCharArray();
            int charArrayLength = charArray.length;

            int keystreamPos = 0, xorMask = 0;
            boolean loopEntered = charArrayLength > 0;
            while (true)
                if (loopEntered) {
                    switch (keystreamPos % 5) {
                        case 0:
                            xorMask = 36;
                            break;
                        case 1:
                            xorMask = 122;
                            break;
                        case 2:
                            xorMask = 3;
                            break;
                        case 3:
                            xorMask = 99;
                            break;
                        default:
                            xorMask = 115;
                    }
                    charArray[keystreamPos] ^= xorMask;
                    keystreamPos++;
                    if (keystreamPos < charArrayLength) {
                        continue;
                    }
                    loopEntered = false;
                } else {
                    String decodedString = new String(charArray);
                    decodedString = decodedString.intern();
                    switch (currentXorState)  {
                        case 0:
                            encoded[encodedIndex] = decodedString;
                            strings = encoded;
                            break decoding_loop;
                        default:
                            encoded[encodedIndex] = decodedString;
                            encodedString = "";
                            encodedIndex = 1;
                            xorState = 0;
                            continue decoding_loop;
                    }
                } // end of bottom loop
        } // end of top loop
    }

    FileNameSuffixFilter(FontManager fontManager)
       {
        this.fontManager = fontManager;
    }
	
	//
	// FilenameFilter methods
	//
	
	/**
	 * Accepts a file whose lower-cased name ends in either of the
	 * two accepted suffixes.
	 *
	 * @param dir the directory that we are getting a file listing for
	 * @param name the name of the file to test for acceptance
	 *
	 * @return true if the file matches the criteria, false otherwise
	 */
	@Override
	public boolean accept(File dir, String name) 
	   {
		name = name.toLowerCase();
		return (name.endsWith(strings[0]) || 
				name.endsWith(strings[1]));
	}
	
}
