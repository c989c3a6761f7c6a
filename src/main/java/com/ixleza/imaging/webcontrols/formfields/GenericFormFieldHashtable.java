/*
 * Table form of a generic form field. The base class holds the common field entries, and this
 * class only adds its own type marker, which the static initializer sets once at class load.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.util.HashMap;

public class GenericFormFieldHashtable extends FormElementHashtable
{
    private static final long serialVersionUID = 1L;
    public static String TypeFieldValue;

    static
    {
        TypeFieldValue = decode("");
    }

    public GenericFormFieldHashtable(PdfForm form, GlobalResources gr, GenericFormField field)
    {
        super(form, gr, field);
        // Written after the base constructor, so if the base stored a type value under TypeField,
        // this marker replaces it.
        put(TypeField, TypeFieldValue);
    }

    public GenericFormFieldHashtable(HashMap map)
    {
      // Takes the map as it is; no type marker is added here.
      super(map);
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // Each char is XORed with keyAt of its position, and that key repeats every five
            // characters.
            chars[i] = (char) (chars[i] ^ keyAt(i));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int index)
    {
        switch (index % 5)
        {
            case 0:
                return 92;
            case 1:
                return 107;
            case 2:
                return 88;
            case 3:
                return 126;
            default:
                return 84;
        }
    }

}
