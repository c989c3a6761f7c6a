/*
 * Maps PdfObject keys to XrefEntry values and rejects a repeated key unless that key has NAME or
 * NULL type, in which case the first entry is kept. Lookups return presence as a boolean and hand
 * back the value through an AtomicReference. changeEntry moves a value to a new key by removing
 * the old one and re-adding through the same duplicate check.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class ObjectEntryMap
{
	/**
	 * Key matching relies on PdfObject's equals and hashCode.
	 */
	private HashMap<PdfObject, XrefEntry> entries = new HashMap<PdfObject, XrefEntry>();
	
	/**
	 * When the key is absent, atomValue is left as it was, so callers should read it only after a
	 * true result. A key stored with a null value still returns true and sets null.
	 */
	public boolean tryGetValue(PdfObject key, AtomicReference<XrefEntry> atomValue)
	{
		if (entries.containsKey(key))
		{
			atomValue.set(entries.get(key));
			return true;
		}
		else
		{
			return false;
		}
	
	}
	
	public void add(PdfObject key, XrefEntry value)
	{
		if (entries.containsKey(key))
		{
			// Duplicate name or null keys are ignored; any other duplicate is an error.
			if (key.getType() == ObjectType.NAME || key.getType() == ObjectType.NULL)
			{
				return;
			}
			else
			{
				throw new PdfException(errorPrefix + key.getType().toString());
			}
		}
		else
		{
			entries.put(key, value);
		}
	}
	
	public void changeEntry(PdfObject oldKey, PdfObject newKey, XrefEntry value)
	{
		// Removing first lets newKey equal oldKey without tripping the duplicate check in add. A
		// null newKey just deletes the entry.
		entries.remove(oldKey);
		if (newKey != null)
		{
			add(newKey, value);
		}
	}
	
	private static final String errorPrefix = decode("");
	
	/**
	 * XORs each char with one of five fixed values picked by position mod 5, so position 5 reuses
	 * the value of position 0. The result is interned.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int counter = 0; counter < chars.length; counter++)
		{
			int nKeyIndex;
			switch (counter % 5)
			{
				case 0:
					nKeyIndex = 0x04;
					break;
				case 1:
					nKeyIndex = 0x7F;
					break;
				case 2:
					nKeyIndex = 0x53;
					break;
				case 3:
					nKeyIndex = 0x14;
					break;
				default:
					nKeyIndex = 0x1A;
					break;
			}
			chars[counter] = (char) (chars[counter] ^ nKeyIndex);
		}
		return new String(chars).intern();
	}
	
}
