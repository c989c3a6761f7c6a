package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;

/**
 * A parsed hexadecimal string (binary data), and the hex digit helpers.
 */
@AtalaInternal
public class HexUtil extends PdfObject {
	private final byte[] data;

	/**
	 * @param hex the digits between the angle brackets; other characters are skipped and an odd last
	 *            digit is followed by 0
	 */
	public HexUtil(String hex) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// -1 while no digit waits for its partner.
		int high = -1;
		// "4A 1" skips the space, writes 0x4A, then pads the odd 1 to 0x10.
		for (int i = 0; i < hex.length(); i++) {
			int digit = Character.digit(hex.charAt(i), 16);
			if (digit < 0)
				continue;
			if (high < 0) {
				high = digit;
			} else {
				out.write((high << 4) | digit);
				high = -1;
			}
		}
		if (high >= 0)
			out.write(high << 4);
		data = out.toByteArray();
	}

	public final byte[] getData() {
		return data;
	}

	/**
	 * @return the byte that two hex digits stand for, or null when either is not a hex digit
	 */
	public static Byte hexToByte(char high, char low) {
		// "FF" gives (byte) 255 = -1, so callers mask with 0xFF for the unsigned value.
		int h = Character.digit(high, 16);
		int l = Character.digit(low, 16);
		if (h < 0 || l < 0)
			return null;
		return (byte) ((h << 4) | l);
	}

	@Override
	public ObjectType getType() {
		return ObjectType.BINARY_DATA;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("<");
		for (byte b : data)
			sb.append(String.format("%02X", b & 0xFF));
		return sb.append('>').toString();
	}
}
