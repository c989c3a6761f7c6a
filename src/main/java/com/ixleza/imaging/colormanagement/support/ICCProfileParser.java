/*
 * Checks whether a stream holds an acceptable ICC profile. parse clears earlier results, reads a
 * header with ICCHeader.fromStream, validates it and then reads a tag table from the same stream.
 * Any failure stores a message in lastError and returns false. The getters report whatever the
 * last parse left behind. The static helpers turn a packed four-byte tag into text and read six
 * short date fields. The message texts and device-class names are built once at class load by
 * decode.
 */
package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * ICCProfileParser - parses a stream and see if it's a valid ICC Profile or not.
 */
class ICCProfileParser {
    private final static String[] supportedDeviceClasses;
	private String lastError;
	private ICCHeader header;
	private IccTagTable tagTable;

	public ICCProfileParser() {
	}
	
	public boolean parse(ImageInputStream iis) throws IOException {
		// Clears the error text and the header from any earlier call before anything is read.
		reset();
		this.header = ICCHeader.fromStream(iis);
		if (header == null) {
			lastError = messages[5];
			return false;
		}
		// A one-element array acts as an out-parameter, so validateHeader can return a boolean and
		// also hand back a message.
		String[] errorResult = new String[1];
		errorResult[0] = "";
		if (!validateHeader(errorResult)) {
			lastError = errorResult[0];
			return false;
		}
		// validate tag table
		this.tagTable = IccTagTable.fromStream(iis);
		// The tag table is read from the same stream as the header, so the stream position after
		// the header read matters.
		if (this.tagTable == null) {
			lastError = messages[4];
			return false;
		}
		return true;
	}
	
	private void reset() {
		lastError = "";
        header = null;

	}
	
	/**
	 * Linear scan with equals, so a null deviceClass throws NullPointerException instead of
	 * returning false.
	 */
	private static boolean isSupportedDeviceClass(String deviceClass) {
		for (String supportedClass : supportedDeviceClasses) {
			if (deviceClass.equals(supportedClass)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The checks run in a fixed order: null header, device class, magic, then rendering intent.
	 * The first one that fails decides the result.
	 */
	private boolean validateHeader(String[] errorResult) {
		if (header == null) {
			errorResult[0] = messages[3];
			return false;
		}

		if (!isSupportedDeviceClass(header.deviceClass))  {
			return false;
		}

		// validate magic
		if (!(header.magic.equals(messages[0]))) {
			// The message ends with the magic value actually found.
			errorResult[0] = messages[1] + header.magic;
			return false;
		}

		// validate intents
		if ((header.renderingIntent & 0xFFFF) > 0x0003) {
			errorResult[0] = messages[2] + header.renderingIntent;
			return false;
		}

		return true;
	}
	
	public final ICCHeader getHeader() {
		return header;
	}
	
	public final IccTagTable getTagTable() {
		return tagTable;
	}
	
	public final String getLastError() {
		return lastError;
	}
	
	
	/**
	 * Fills the chars from the last to the first, one low byte per shift, so 0x41424344 becomes
	 * "ABCD".
	 */
	public static String stringFromTag(int tag) {
		char[] chars = new char[4];
		chars[3] = (char)(tag&0xFF);
		tag>>=8;
		chars[2] = (char)(tag&0xFF);
		tag>>=8;
		chars[1] = (char)(tag&0xFF);
		tag>>=8;
		chars[0] = (char)(tag&0xFF);
		return new String(chars, 0, chars.length);
	}
	
	/**
	 * The array must have exactly six entries, or IllegalArgumentException is thrown. Reading
	 * stops at the first failed read and returns false, keeping the entries already filled.
	 */
	public static boolean readDate(ImageInputStream iis, short []date) throws IOException {
		if (date.length != 6) {
			throw new IllegalArgumentException(messages[6]);
		}
        // One holder is reused for all six reads.
        short[] value = new short[1];
        if (!StreamFieldReader.read(iis, value)) {
            return false;
        }
        date[0] = value[0];
        if (!StreamFieldReader.read(iis, value)) {
            return false;
        }
        date[1] = value[0];
        if (!StreamFieldReader.read(iis, value)) {
            return false;
        }
        date[2] = value[0];
        if (!StreamFieldReader.read(iis, value)) {
            return false;
        }
        date[3] = value[0];
        if (!StreamFieldReader.read(iis, value)) {
            return false;
        }
        date[4] = value[0];
        if (!StreamFieldReader.read(iis, value)) {
            return false;
        }
        date[5] = value[0];
        return true;
	}

    /**
     * Indexes used by the code: 0 is compared with the magic, 1 and 2 are message prefixes, 3 to 5
     * are parse errors and 6 is the readDate argument error.
     */
    private static final String[] messages;

    static {
        // Runs at class load, before any method can read these arrays.
        messages = new String[] { decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode("") };
        supportedDeviceClasses = new String[] { decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode("") };
    }

    // XOR-decodes an encoded string literal
    private static String decode(String s) {
        // Each char is XORed with a key chosen by its position modulo 5, which keeps the length
        // unchanged.
        char[] t1 = s.toCharArray();
        for (int i = 0; i < t1.length; i++)
            switch (i % 5)
            {
                case 0: t1[i] ^= (char)49; break;
                case 1: t1[i] ^= (char)108; break;
                case 2: t1[i] ^= (char)25; break;
                case 3: t1[i] ^= (char)116; break;
                default: t1[i] ^= (char)13; break;
            }
        return new String(t1).intern();
    }
}
