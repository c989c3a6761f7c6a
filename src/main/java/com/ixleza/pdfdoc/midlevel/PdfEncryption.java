/*
 * Derives and checks the password-based entries of an EncryptionDictionary, and picks the
 * Cryptographer for an object. computeEncryptionKeys sets O, then Key, then U, and each step reads
 * what the one before it stored. isOwnerPasswordCorrect recovers a user password from O and hands
 * it to isUserPasswordCorrect, which rebuilds U and compares the first 16 bytes. Most steps branch
 * on getR(): 2 uses a 5-byte key and single RC4 passes, while 3 and above add 50 MD5 rounds and
 * further RC4 passes with altered keys.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

@AtalaInternal
public class PdfEncryption
{
	/**
	 * A getR() of 2 or 3 returns a StandardCryptographer at once, and 4 goes on to the CF lookup;
	 * other values throw. Under 4, an entry inside CF names the type, and matching messages[4] or
	 * messages[7] picks the Standard or Alternate class.
	 */
	public static Cryptographer getCryptographer(EncryptionDictionary standardFilter, CryptFilterType cryptFilterType, int objectNumber, int genNumber)
	{
	
		switch (standardFilter.getR())
		{
			case 2:
			case 3:
				return new StandardCryptographer(standardFilter.getKey(), objectNumber, genNumber);
			case 4:
			
				break;
			default: 
				throw new PdfException(messages[0]);
		}
		
		// The crypt filter type is not consulted here.

		// Get the dictionary for the specified CryptFilter
		CryptFilterDictionary cryptFilterDictionary = standardFilter.getCF();
		if (cryptFilterDictionary == null)
		{
			throw new PdfException(messages[8]);
		}
	
		CryptFilterDictionary identifierDictionary = TypeCast.as(cryptFilterDictionary.getExtraEntries().get(messages[1]), CryptFilterDictionary.class);
		if (identifierDictionary == null)
		{
			throw new PdfException(messages[5]);
		}
	
		String authenticationType = TypeCast.as(identifierDictionary.getExtraEntries().get(messages[2]), PdfName2.class).getName();
		if (authenticationType == null)
		{
			throw new PdfException(messages[3]);
		}
	
		if (authenticationType.equals(messages[4]))
		{
			return new StandardCryptographer(standardFilter.getKey(), objectNumber, genNumber);
		}
		else if (authenticationType.equals(messages[7]))
		{
			return new AlternateCryptographer(standardFilter.getKey(), objectNumber, genNumber);
		}
		else
		{
			throw new PdfException(messages[6] + authenticationType);
		}
	}
	
	/**
	 * A null owner password falls back to the user password. O must be stored before Key because
	 * computeEncryptionKey hashes getO(), and U is built from the Key just stored.
	 */
	public static void computeEncryptionKeys(String ownerPassword, String userPassword, EncryptionDictionary filterDict, Trailer trailer)
	{
		if (ownerPassword == null)
		{
			ownerPassword = userPassword;
		}
	
		if (isInvalidPassword(ownerPassword))
		{
			throw new IllegalArgumentException(messages[13]);
		}
	
		if (userPassword == null)
		{
			throw new IllegalArgumentException(messages[11]);
		}
	
		if (isInvalidPassword(userPassword))
		{
			throw new IllegalArgumentException(messages[12]);
		}
	
		filterDict.setO(computeOwnerEntry(ownerPassword, userPassword, filterDict));
		filterDict.setKey(computeEncryptionKey(userPassword, filterDict, trailer));
		filterDict.setU(computeUserEntry(userPassword, filterDict.getKey(), filterDict, trailer));
	}
	
	/**
	 * Only 16 bytes are compared because, for getR() of 3 and above, computeUserEntry fills the
	 * rest of U with random bytes.
	 */
	public static boolean isUserPasswordCorrect(String givenPassword, EncryptionDictionary standardFilterDictionary, Trailer trailer)
	{
		byte[] calculatedHash = computeUserEntry(givenPassword, computeEncryptionKey(givenPassword, standardFilterDictionary, trailer), standardFilterDictionary, trailer);
		return arrayPrefixEquals(calculatedHash, standardFilterDictionary.getU(), 16);
	}
	
	/**
	 * outActualUserPassword needs at least one slot. Slot 0 receives the recovered user password
	 * even when the result is false.
	 */
	public static boolean isOwnerPasswordCorrect(String givenPassword, String userPasswordPresumed, EncryptionDictionary standardFilterDictionary, Trailer trailer, String[] outActualUserPassword)
	{
	
		// This rebuilds the same RC4 key that computeOwnerEntry used, for example 16 bytes when
		// getLength() is 128.
		byte[] hash = Cryptographer.md5Hash(padPassword(givenPassword));
	
		if (standardFilterDictionary.getR() >= 3)
		{
			hash = md5Rounds(hash, 0, hash.length);
		}
	
		int keyLength = (standardFilterDictionary.getR() == 2)?5:standardFilterDictionary.getLength() / 8;
	
		byte[] calculatedEncryptionKey = new byte[keyLength];
		System.arraycopy(hash, 0, calculatedEncryptionKey, 0, calculatedEncryptionKey.length);
	
		final int rc4KeyLength;
		byte[] calculatedUserPassword;
		if (standardFilterDictionary.getR() >= 3)
		{
			// The RC4 passes run on a copy of O, not on the array that getO() returns.
			byte[] decrypter = new byte[standardFilterDictionary.getO().length];
			rc4KeyLength = standardFilterDictionary.getLength() / 8;
			System.arraycopy(standardFilterDictionary.getO(), 0, decrypter, 0, decrypter.length);
			// Uses keys XORed with 19 down to 0. This undoes computeOwnerEntry's plain-key pass
			// and its 19 altered passes in reverse order, since each RC4 pass is its own inverse.
			calculatedUserPassword = rc4IteratedReverse(decrypter, calculatedEncryptionKey, rc4KeyLength);
		}
		else
		{
			// A single RC4 pass with the same key undoes the single pass made when O was built.
			calculatedUserPassword = (new RC4Engine(calculatedEncryptionKey)).process(standardFilterDictionary.getO());
		}
	
		outActualUserPassword[0] = bytesToLatin1String(calculatedUserPassword);
	
	
		return isUserPasswordCorrect(outActualUserPassword[0], standardFilterDictionary, trailer);
	}
	
	/**
	 * Masking with 0xff maps byte -1 to char 255 instead of sign-extending. padPassword's own mask
	 * then turns each char back into the same byte.
	 */
	private static String bytesToLatin1String(byte[] bytes)
	{
		StringBuilder s = new StringBuilder();
		for (int i=0; i<bytes.length; i++)
		{
			char c = (char)(bytes[i] & 0xff);
			s.append(c);
		}
		return s.toString();
	}
		
	
	/**
	 * Reads length entries from both arrays, so either one shorter than length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static boolean arrayPrefixEquals(byte[] arr1, byte[] arr2, int length)
	{
		for (int i=0; i<length; i++)
		{
			if (arr1[i] != arr2[i])
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * With getR() of 2 or less, U is RC4 over padding. Otherwise MD5 runs over padding followed by
	 * the first ID entry, then one plain-key RC4 pass and rc4Iterated's 19 passes are applied.
	 * That needs trailer.getID() to have a first element.
	 */
	private static byte[] computeUserEntry(String userPassword, byte[] encryptionKey, EncryptionDictionary standardFilterDictionary, Trailer trailer)
	{
	
		if (standardFilterDictionary.getR() <= 2)
		{
			return (new RC4Engine(encryptionKey)).process(padding);
		}
	
		List<Byte> hashInput = new ArrayList<Byte>();
		appendBytes(hashInput, padding);
	
		appendBytes(hashInput, trailer.getID()[0].getData());
	
		byte[] hash = Cryptographer.md5Hash(hashInput);
	
		byte[] encryptedHash = rc4Iterated(new RC4Engine(encryptionKey).process(hash), encryptionKey, encryptionKey.length);
	
		// The first 16 bytes carry the hash; the rest is random filler.
		byte[] user = new byte[32];
	
		// Because of the random filler, two calls with the same inputs differ after byte 16.
		SecureRandom random = new SecureRandom();
		random.nextBytes(user);
	
		System.arraycopy(encryptedHash, 0, user, 0, 16);
	
		return user;
	
	}
	
	private static void appendBytes(List<Byte> list, byte[] bytes)
	{
		for (int i = 0; i < bytes.length; i++)
		{
			list.add(Byte.valueOf(bytes[i]));
		}
	}

	/**
	 * MD5 input order is: padded password, O, P, the first ID entry when present and non-empty,
	 * and four 0xFF bytes when getR() is 4 or more and metadata is not encrypted.
	 */
	public static byte[] computeEncryptionKey(String userPassword, EncryptionDictionary standardFilterDictionary, Trailer trailer)
	{
	
		byte[] padded = padPassword(userPassword);
	
		List<Byte> args = new ArrayList<Byte>();
		appendBytes(args, padded);
	
		appendBytes(args, standardFilterDictionary.getO());
	
		// Permissions as four little-endian bytes
		int packed = ActionWriter.valueOf(standardFilterDictionary.getP());
		args.add(Byte.valueOf((byte) packed));
		args.add(Byte.valueOf((byte) (packed >> 8)));
		args.add(Byte.valueOf((byte) (packed >> 16)));
		args.add(Byte.valueOf((byte) (packed >> 24)));
	
		if (trailer.getID() != null && trailer.getID()[0] != null && trailer.getID()[0].getData().length > 0)
		{
			appendBytes(args, trailer.getID()[0].getData());
		}
	
		if (standardFilterDictionary.getR() >= 4)
		{
			if (!standardFilterDictionary.getEncryptMetadata())
			{
				appendBytes(args, new byte[]
						{ (byte)0xFF,(byte)0xFF,(byte)0xFF,
						(byte)0xFF });
			}
		}
	
		byte[] hash = Cryptographer.md5Hash(args);
	
		// With getLength() of 40, the hash is cut to 5 bytes and rehashed from 5 bytes each round.
		// md5Rounds returns 16 bytes, and the final truncation brings it back to 5.
		if (standardFilterDictionary.getR() >= 3)
		{
			hash = truncateBytes(hash, standardFilterDictionary.getLength() / 8);
	
			hash = md5Rounds(hash, 0, hash.length);
		}
	
		// For getR() of 2 or less, the key is 5 bytes whatever getLength() holds.
		int hashLength = standardFilterDictionary.getR() <= 2 ? 5 : standardFilterDictionary.getLength() / 8;
	
		return truncateBytes(hash, hashLength);
	
	}
	
	/**
	 * Returns the same array, not a copy, when no shortening is needed. A negative newLength
	 * throws NegativeArraySizeException.
	 */
	private static byte[] truncateBytes(byte[] bytes, int newLength)
	{
		if (newLength >= bytes.length)
		{
			return bytes;
		}
		byte[] result = new byte[newLength];
		if (newLength == 0)
		{
			return result;
		}
	
		System.arraycopy(bytes, 0, result, 0, newLength);
		return result;
	}
	
	/**
	 * The first keylen bytes of the hashed owner password form the RC4 key over the padded user
	 * password. A null userPassword throws in padPassword.
	 */
	private static byte[] computeOwnerEntry(String ownerPassword, String userPassword, EncryptionDictionary standardFilterDictionary)
	{
		if (ownerPassword == null)
		{
			throw new IllegalArgumentException(messages[10]);
		}
	
		if (isInvalidPassword(ownerPassword))
		{
			throw new IllegalArgumentException(messages[9]);
		}
	
		byte[] hash = Cryptographer.md5Hash(padPassword(ownerPassword));
	
		if (standardFilterDictionary.getR() >= 3)
		{
			hash = md5Rounds(hash, 0, hash.length);
		}
	
		int keylen = (standardFilterDictionary.getR() == 2) ? 5 : standardFilterDictionary.getLength() / 8;
	
		byte[] result = (new RC4Engine(hash, keylen)).process(padPassword(userPassword));
	
		if (standardFilterDictionary.getR() >= 3)
		{
			result = rc4Iterated(result, hash, keylen);
		}
	
		return result;
	}


	/**
	 * Pass i XORs each key byte with i, so a byte of 0x3A becomes 0x3F on pass 5. A single engine
	 * is re-keyed for each pass, and encryptionKey needs at least keyLength bytes.
	 */
	private static byte[] rc4Iterated(byte[] ciphertext, byte[] encryptionKey, int keyLength)
	{
		// all of this business is used to encrypt something over and over again
		// using n keys.
		RC4Engine crypt = new RC4Engine(encryptionKey, keyLength);
		byte[] xorKey = new byte[keyLength];

		for (int i = 1; i < 20; i++)
		{
			for (int j = 0; j < keyLength; j++)
			{
				xorKey[j] = (byte) (encryptionKey[j] ^ i);
			}
			crypt.setKey(xorKey, keyLength);
			ciphertext = crypt.process(ciphertext);
		}
		return ciphertext;
	}
	
	private static byte[] rc4IteratedReverse(byte[] ciphertext, byte[] encryptionKey, int keyLength)
	{
	
		// all of this business is used to encrypt something over and over again
		// using n keys.
		RC4Engine crypt = new RC4Engine(encryptionKey, keyLength);
		byte[] xorKey = new byte[keyLength];
		// Counting down to 0 gives 20 passes, one more than rc4Iterated. The last pass uses the
		// unaltered key.
		for (int i = 19; i >= 0; i--)
		{
			for (int j = 0; j < keyLength; j++)
			{
				xorKey[j] = (byte) (encryptionKey[j] ^ i);
			}
			crypt.setKey(xorKey, keyLength);
			ciphertext = crypt.process(ciphertext);
		}
		return ciphertext;
	}
	
	/**
	 * Each of the 50 rounds hashes the first length bytes of the previous digest. If length is
	 * over 16, truncateBytes leaves the 16-byte digest whole.
	 */
	private static byte[] md5Rounds(byte[] data, int offset, int length)
	{
		byte[] hash = new byte[length];
		System.arraycopy(data, 0, hash, 0, length);
		for (int i = 0; i < 50; i++)
		{
			hash = Cryptographer.md5Hash(truncateBytes(hash, length));
		}
		return hash;
	}

	public static byte[] computeUserPasswordHash()
	{
		// Not implemented; always returns null.
		return null;
	}
	
	private static boolean isInvalidPassword(String password)
	{
		// No password is rejected.
		return false;
	}
	
	/**
	 * Each char's low byte fills the first min(32, length) slots, and padding from index 0 fills
	 * the rest. For example, a 5-char password takes slots 0–4, and padding[0..26] fills slots
	 * 5–31. A null password throws NullPointerException.
	 */
	private static byte[] padPassword(String password)
	{
		byte[] repeatingPass = new byte[32];
	
		int lenToCopy = Math.min(32, password.length());
		for (int strIndex = 0; strIndex < lenToCopy; strIndex++)
		{
			repeatingPass[strIndex] = (byte) (password.charAt(strIndex) & 0xff);
		}
		for (int padIndex = lenToCopy; padIndex < 32; padIndex++)
		{
			repeatingPass[padIndex] = padding[padIndex - lenToCopy];
		}
	
		return repeatingPass;
	}
	
	/**
	 * Entries are read by index and decoded once in the static block below.
	 */
	private static final String[] messages;
   
	/**
	 * Shared by padPassword, computeUserEntry and any class in the same package.
	 */
	static byte[] padding;

	static
	{
		String[] encoded = new String[]
				{
					"", "", "", "", "", "", "",
					"", "", "", "", "", "", ""
				};
		messages = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			messages[i] = decode(encoded[i]);
		}
		padding = new byte[]
				{
				};
	}
	
	/**
	 * Uses the same XOR scheme as ObjectEntryMap's decode, with its own five values cycled by
	 * nCharIndex.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int limit = chars.length;
		for (int counter = 0, nCharIndex = 0, nKeyIndex = 0; counter < limit; counter++, nCharIndex = (nCharIndex + 1) % 5)
		{
			switch (nCharIndex)
			{
				case 0:
					nKeyIndex = 0x4D;
					break;
				case 1:
					nKeyIndex = 0x51;
					break;
				case 2:
					nKeyIndex = 0x7F;
					break;
				case 3:
					nKeyIndex = 0x1C;
					break;
				case 4:
					nKeyIndex = 0x38;
					break;
			}
			chars[counter] = (char) (chars[counter] ^ nKeyIndex);
		}
		return new String(chars).intern();
	}
}
