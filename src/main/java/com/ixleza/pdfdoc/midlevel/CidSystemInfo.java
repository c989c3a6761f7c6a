/*
 * Holds a registry name, an ordering name and an integer supplement as exported properties of a
 * dictionary. getUCS builds a preset instance from two stored strings with supplement 0. Every
 * field is read and written only through its getter and setter, and the setters do no checks on
 * the values.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class CidSystemInfo extends CryptFilterDictionary {
    private String registry;
    private String ordering;
    private int supplement;

    /**
     * Leaves registry and ordering null and supplement 0 until the setters fill them.
     */
    public CidSystemInfo() {
    }

    public CidSystemInfo(String registry, String ordering, int supplement) {
        this.registry = registry;
        this.ordering = ordering;
        this.supplement = supplement;
    }

    @ExportedProperty
    public final String getRegistry() {
        return this.registry;
    }

    public final void setRegistry(String value) {
        this.registry = value;
    }

    @ExportedProperty
    public final String getOrdering() {
        return this.ordering;
    }

    public final void setOrdering(String value) {
        this.ordering = value;
    }

    @ExportedProperty
    public final int getSupplement() {
        return this.supplement;
    }

    public final void setSupplement(int value) {
        this.supplement = value;
    }

    public static CidSystemInfo getUCS()
    {
        // Builds a fresh instance on each call, so a caller can change the result without
        // affecting later calls. The second stored string becomes the registry and the first
        // becomes the ordering.
        return new CidSystemInfo(lookupStrings[1], lookupStrings[0], 0);
    }

    // Restores a string stored in XOR-encoded form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] lookupStrings = new String[] {
        decode(""),
        decode(""),
    };

}
