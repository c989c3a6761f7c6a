package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

/**
 * Low-level object that represents and validates a node of a PDF name tree
 * 
 *
 */
@AtalaInternal
public class NameTreeNode {
    /**
     * Constructor, takes a PdfDictionary object representing a node in a name tree
     * 
     * @param obj
     *            filled in with a PDF object that represents a name tree node
     */
    public NameTreeNode(PdfObject obj) {
        if (!(obj instanceof PdfDictionary))
            throw new PdfException(strings[1] + (obj != null ? obj.getClass().getName() : strings[11]));
        PdfDictionary dict = (PdfDictionary)obj;

        PdfObject o = dict.get(strings[12]);

        if (o != null) {
            if (o.getType() != ObjectType.ARRAY)
                throw new PdfException(strings[2] + o.getClass().getName());
            setKids((PdfArray)o);
            for (int i = 0; i < getKids().length(); i++) {
                PdfObject kid = getKids().get(i);
                if (kid.getType() != ObjectType.OBJECT_DEF)
                    throw new PdfException(strings[7] + kid.getClass().getName());
            }
        }

        o = dict.get(strings[5]);
        if (o != null) {
            if (o.getType() != ObjectType.ARRAY)
                throw new PdfException(strings[0] + o.getClass().getName());
            setNames((PdfArray)o);
            // the names array holds key/value pairs, so its length must be even
            if ((getNames().length() % 2) != 0)
                throw new PdfException(strings[9]);
            for (int i = 0; i < getNames().length(); i += 2) {
                PdfObject name = getNames().get(i);
                if (name.getType() != ObjectType.STRING && name.getType() != ObjectType.BINARY_DATA)
                    throw new PdfException(strings[8]);
            }
        }

        o = dict.get(strings[10]);
        if (o != null) {
            if (o.getType() != ObjectType.ARRAY)
                throw new PdfException(strings[4] + o.getClass().getName());
            setLimits((PdfArray)o);
            if (getLimits().length() != 2)
                throw new PdfException(strings[3]);
            for (int i = 0; i < getLimits().length(); i++) {
                PdfObject name = getLimits().get(i);
                if (name.getType() != ObjectType.STRING && name.getType() != ObjectType.BINARY_DATA)
                    throw new PdfException(strings[6]);
            }
        }
    }

    /**
     * Root nodes have no limits and contain either kids or names, but not both
     * 
     * @return true if this is a root node
     */
    public boolean getIsRootNode() {
        return getKids() != null && getNames() == null && getLimits() == null
                || getKids() == null && getNames() != null && getLimits() == null;
    }

    /**
     * An intermediate tree node contains kids and limits, but no names
     * 
     * @return true if this is an intermediate node
     */
    public boolean getIsIntermediateNode() {
        return getKids() != null && getNames() == null && getLimits() != null;
    }

    /**
     * A leaf tree node has no kids, but has names and limits
     * 
     * @return true if this is a leaf node
     */
    public boolean getIsLeafNode() {
        return getKids() == null && getNames() != null && getLimits() != null;
    }

    /**
     * Kids array, may be null if this is a leaf tree node
     */
    public final PdfArray getKids() {
        return m_kids;
    }

    public final void setKids(PdfArray value) {
        m_kids = value;
    }

    PdfArray m_kids;

    /**
     * Names array, may be null for intermediate tree nodes
     */
    public final PdfArray getNames() {
        return m_names;
    }

    public final void setNames(PdfArray value) {
        m_names = value;
    }

    PdfArray m_names;

    /**
     * Limits array, may be null for root tree nodes
     * 
     * Array of 2 strings: the lowest and highest names present in this subtree
     */
    public final PdfArray getLimits() {
        return m_limits;
    }

    public final void setLimits(PdfArray value) {
        m_limits = value;
    }

    PdfArray m_limits;

    private static final String[] strings;
    static {
        // entries are stored XOR-encoded with a repeating five-value key
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        int[] key = { 94, 120, 9, 104, 124 };
        String[] array = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] c = encoded[n].toCharArray();
            for (int l = 0; l < c.length; l++) {
                c[l] = (char)(c[l] ^ key[l % 5]);
            }
            array[n] = new String(c).intern();
        }
        strings = array;
    }
}
