package com.ixleza.imaging.webcontrols.formfields;

/**
 * One entry of a table that a web control sent: its key and its value.
 */
public class DictionaryEntry
{
    public String Key;

    public Object Value;

    /**
     * Keeps the key and the value as given, without checking them.
     */
    public DictionaryEntry(String key, Object value)
    {
        Key = key;
        Value = value;
    }
}
