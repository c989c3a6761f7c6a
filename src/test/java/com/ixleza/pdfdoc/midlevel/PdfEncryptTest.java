package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfDocumentMetadata;
import com.ixleza.pdfdoc.PdfException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/**
 * PDF-ENCRYPT and the rules of the standard security handler (ISO 32000-1, 7.6.3, algorithms 1-7), checked
 * against MD5 and the JDK's RC4. The password padding of PdfEncryption is a hidden (empty) byte array: a
 * password shorter than 32 characters stops in padPassword, so the passwords here are 32 characters long,
 * and the U entry hashes the ID alone where the standard hashes the padding and the ID.
 */
class PdfEncryptTest {
	static final String USER = "user-password-of-32-characters!!";
	static final String OWNER = "owner-password-of-32-characters!";
	static final String WRONG = "wrong-password-of-32-characters!";
	private static final String TITLE = "Secret Caf\u00e9\u00a0Noir";

	private static byte[] md5(byte[]... parts) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		for (byte[] p : parts)
			md.update(p);
		return md.digest();
	}

	/**
	 * ARCFOUR is the JDK's name for RC4.
	 */
	private static byte[] rc4(byte[] key, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("ARCFOUR");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
		return c.doFinal(data);
	}

	/** RC4 with the key, then 19 times with the key's bytes XOR 1..19 (algorithms 3 and 5, revision 3). */
	private static byte[] rc4Rounds(byte[] key, byte[] data) throws Exception {
		data = rc4(key, data);
		for (int i = 1; i <= 19; i++) {
			byte[] k = key.clone();
			for (int j = 0; j < k.length; j++)
				k[j] ^= i;
			data = rc4(k, data);
		}
		return data;
	}

	/**
	 * Rehashes all 16 bytes each time, as revision 3 does for a 128-bit key.
	 */
	private static byte[] md5Times50(byte[] h) throws Exception {
		for (int i = 0; i < 50; i++)
			h = md5(h);
		return h;
	}

	private static byte[] latin1(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * Returns the first group of the first match; the test fails if nothing matches.
	 */
	private static String entry(String file, String regex) {
		Matcher m = Pattern.compile(regex).matcher(file);
		assertTrue(m.find(), regex);
		return m.group(1);
	}

	/** Writes a page, a title and a metadata stream with the passwords; the file as Latin-1 text. */
	private static String write(PdfDocument2 doc, MemoryImageOutputStream out, boolean suspended) throws Exception {
		PdfCatalog catalog = new PdfCatalog();
		catalog.getPages().getKids().add(new PageNode(new PdfPage()));
		PdfDocumentMetadata md = new PdfDocumentMetadata();
		md.setTitle(TITLE);
		doc.setDocumentInformation(DocumentInformation.fromPdfDocumentMetadata(md));
		catalog.setMetadata(new XmpMetadata(doc.getDocumentInformation()));
		doc.setPassword(USER, OWNER);
		if (suspended)
			doc.suspendEncryption();
		doc.writeDocument(catalog, true);
		return new String(out.toArray(), StandardCharsets.ISO_8859_1);
	}

	/** The bytes of the literal string after /Title, its escapes undone. */
	private static byte[] title(String raw) {
		ByteArrayOutputStream t = new ByteArrayOutputStream();
		// Adding 8 skips "/Title (" itself.
		int i = raw.indexOf("/Title (") + 8;
		for (char c; (c = raw.charAt(i++)) != ')';) {
			if (c == '\\') {
				c = raw.charAt(i++);
				// Only \r and \n are mapped; for any other escape the next character is taken as
				// it is.
				c = (c == 'r') ? '\r' : (c == 'n') ? '\n' : c;
			}
			t.write(c);
		}
		return t.toByteArray();
	}

	@Test
	void saveWithPasswordsAndPermissions() throws Exception {
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocument2 doc = new PdfDocument2(out);
		doc.setPermissions(EnumSet.of(Permission.PRINT, Permission.COPY));
		String raw = write(doc, out, false);
		String file = raw.replaceAll("\\s+", " ");

		// the Filter's name (Standard) is a hidden string of PdfDocument2
		String encrypt = entry(file, "(\\d+) 0 obj << /Filter / /Length 128 /O <");
		assertTrue(file.contains("/Encrypt " + encrypt + " 0 R"), file);
		// print and copy, the reserved bits 7, 8 and 13-32 set, the rest clear
		assertEquals(0xFFFFF0D4, Integer.parseInt(entry(file, "/P (-?\\d+) ")));
		// Revision 3 with version 2 and length 128 means a 128-bit RC4 key.
		assertEquals("3", entry(file, "/R (\\d+) "));
		assertEquals("2", entry(file, "/V (\\d+) "));
		byte[] o = new HexUtil(entry(file, "/O <(\\p{XDigit}+)>")).getData();
		byte[] u = new HexUtil(entry(file, "/U <(\\p{XDigit}+)>")).getData();
		String id = entry(file, "/ID \\[ <(\\p{XDigit}+)>");
		byte[] id0 = new HexUtil(id).getData();

		// algorithm 3: O is the user password encrypted with a key from the owner password
		byte[] ownerKey = Arrays.copyOf(md5Times50(md5(latin1(OWNER))), 16);
		assertArrayEquals(rc4Rounds(ownerKey, latin1(USER)), o);
		// algorithm 2: the file key from the user password, O, P (low byte first) and the first ID
		byte[] p = { (byte) 0xD4, (byte) 0xF0, (byte) 0xFF, (byte) 0xFF };
		// The first hash is cut to 16 bytes and then rehashed 50 times.
		byte[] key = md5Times50(Arrays.copyOf(md5(latin1(USER), o, p, id0), 16));
		assertArrayEquals(key, ((EncryptionDictionary) doc.getEncryption()).getKey());
		// algorithm 5: 16 bytes from the file key, then 16 arbitrary ones
		assertEquals(32, u.length);
		assertArrayEquals(rc4Rounds(key, md5(id0)), Arrays.copyOf(u, 16));

		// the passwords checked against the entries as written
		EncryptionDictionary written = new EncryptionDictionary();
		written.setR(3);
		written.setLength(128);
		written.setO(o);
		written.setU(u);
		EnumSet<Permission> bits = EnumSet.noneOf(Permission.class);
		// A permission is kept when all of its bits are set in P.
		for (Permission perm : Permission.values())
			if ((0xFFFFF0D4 & perm.value()) == perm.value())
				bits.add(perm);
		written.setP(bits);
		PdfDictionary trailerDict = new PdfDictionary();
		// Both ID entries are the written first ID.
		trailerDict.put("ID", new PdfArray(new PdfObject[] { new HexUtil(id), new HexUtil(id) }));
		Trailer trailer = Trailer.createFrom(trailerDict, true);

		assertTrue(PdfEncryption.isUserPasswordCorrect(USER, written, trailer));
		assertFalse(PdfEncryption.isUserPasswordCorrect(OWNER, written, trailer));
		String[] recovered = new String[1];
		assertTrue(PdfEncryption.isOwnerPasswordCorrect(OWNER, null, written, trailer, recovered));
		assertEquals(USER, recovered[0]);
		assertFalse(PdfEncryption.isOwnerPasswordCorrect(WRONG, null, written, trailer, recovered));
		assertArrayEquals(key, PdfEncryption.computeEncryptionKey(USER, written, trailer));
		// a 40-bit key: each of the 50 rounds hashes the first 5 bytes
		written.setLength(40);
		// With a 40-bit key, every hash is cut to 5 bytes before it is hashed again.
		byte[] key5 = Arrays.copyOf(md5(latin1(USER), o, p, id0), 5);
		for (int i = 0; i < 50; i++)
			key5 = Arrays.copyOf(md5(key5), 5);
		assertArrayEquals(key5, PdfEncryption.computeEncryptionKey(USER, written, trailer));

		// algorithm 1: the title (UTF-16BE, for its no-break space that PDFDocEncoding reads as a euro sign) and
		// the metadata stream are encrypted with the key of their object: the file key, 3 bytes of the object
		// number and 2 of the generation
		byte[] plain = ("\ufeff" + TITLE).getBytes(StandardCharsets.UTF_16BE);
		assertArrayEquals(rc4(objectKey(key, entry(raw, "(\\d+) 0 obj\\s*<<\\s*/Title")), plain), title(raw));
		// Finds the metadata stream object by its /Length and /Metadata; its data starts after
		// "stream" and CR LF.
		Matcher m = Pattern.compile("(\\d+) 0 obj\\s*<<\\s*/Length (\\d+)\\s[^>]*/Metadata.*?stream\r\n", Pattern.DOTALL).matcher(raw);
		assertTrue(m.find());
		// Latin-1 turns each character back into the one byte it was read from.
		byte[] data = latin1(raw.substring(m.end(), m.end() + Integer.parseInt(m.group(2))));
		assertTrue(new String(rc4(objectKey(key, m.group(1)), data), StandardCharsets.UTF_8).contains(TITLE));

		// what is written while encryption is suspended (as SignatureDictWriter writes a signature's contents)
		// stays plain
		out = new MemoryImageOutputStream();
		// The same document written with encryption suspended keeps its title as the plain
		// UTF-16BE bytes.
		assertArrayEquals(plain, title(write(new PdfDocument2(out), out, true)));
	}

	private static byte[] objectKey(byte[] fileKey, String number) throws Exception {
		int n = Integer.parseInt(number);
		// The object number's three low bytes are taken lowest first, followed by two zero bytes
		// for generation 0. For example 0x1234 gives 34 12 00, then 00 00.
		return Arrays.copyOf(md5(fileKey, new byte[] { (byte) n, (byte) (n >> 8), (byte) (n >> 16), 0, 0 }), 16);
	}

	@Test
	void shortPasswordStopsAtTheHiddenPadding() {
		PdfDocument2 doc = new PdfDocument2(new MemoryImageOutputStream());
		// Short passwords stop with an ArrayIndexOutOfBoundsException.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> doc.setPassword("user", "owner"));
	}

	@Test
	void objectKeysOfTheCryptographers() throws Exception {
		EncryptionDictionary dict = new EncryptionDictionary();
		byte[] fileKey = new byte[16];
		for (int i = 0; i < 16; i++)
			fileKey[i] = (byte) (i * 17);
		dict.setKey(fileKey);
		dict.setR(3);
		// algorithm 1: MD5 of the file key, the object number's 3 low bytes and the generation's 2
		byte[] objKey = md5(fileKey, new byte[] { 0x34, 0x12, 0x00, 0x02, 0x00 });
		byte[] data = latin1("a string of object 0x1234");
		Cryptographer c = PdfEncryption.getCryptographer(dict, CryptFilterType.STRING, 0x1234, 2);
		assertArrayEquals(rc4(objKey, data), c.encrypt(data));
		assertArrayEquals(data, c.decrypt(c.encrypt(data)));

		// AES keys add "sAlT"; the data carries its initialisation vector
		byte[] aesKey = md5(fileKey, new byte[] { 0x34, 0x12, 0x00, 0x02, 0x00 }, latin1("sAlT"));
		// The first 16 bytes of the result are the initialisation vector; the cipher text follows
		// them.
		byte[] sealed = new AlternateCryptographer(fileKey, 0x1234, 2).encrypt(data);
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"),
				new javax.crypto.spec.IvParameterSpec(Arrays.copyOf(sealed, 16)));
		assertArrayEquals(data, aes.doFinal(sealed, 16, sealed.length - 16));

		// revision 4 needs its crypt filters; other revisions are refused
		dict.setR(4);
		assertThrows(PdfException.class, () -> PdfEncryption.getCryptographer(dict, CryptFilterType.STREAM, 1, 0));
		dict.setR(6);
		assertThrows(PdfException.class, () -> PdfEncryption.getCryptographer(dict, CryptFilterType.STREAM, 1, 0));
	}
}
