/*
 * Holds a border's settings as a string-keyed table so they can leave the PDF model and later be
 * applied back to it. One constructor fills the table from a color, a BorderStyle and an
 * AnnotationBorder, and the other copies an existing map. getBorderColor and ImportInto read the
 * entries back and turn only the entries that are present into model values. All key names are
 * static strings assigned by the static initializer at class load, and every instance shares them.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.annotations.AnnotationBorder;
import com.ixleza.pdfdoc.generating.annotations.BorderStyle;
import com.ixleza.pdfdoc.generating.annotations.BorderStyleKind;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class BorderHashtable extends BasePdfHashtable
{
    private static final long serialVersionUID = 1L;

    public static String ColorField;

    public static String CmykColorField;

    public static String ThicknessField;

    public static String StyleField;

    public static String HorizCornerField;

    public static String VertCornerField;

    private static final String BEVELED_NAME;

    private static String styleKindToString(BorderStyleKind sk)
    {
        // Every kind goes through the single default branch, so the stored name is whatever
        // EnumToString produces.
        switch (sk)
        {
            default:
                return EnumToString(sk);
        }
    }

    private static BorderStyleKind stringToStyleKind(String text)
    {
        // Tries three things in order: the special bevel name, an exact enum constant name, then
        // the upper-cased text, which catches a lower-case spelling of a constant. Anything else
        // yields NONE. That includes null: valueOf and then toUpperCase both throw, and both
        // exceptions are caught.
        if (BEVELED_NAME.equals(text))
            return BorderStyleKind.BEVELED;
        BorderStyleKind result;
        try
        {
            result = BorderStyleKind.valueOf(text);
        }
        catch (Exception ex)
        {
            try
            {
                result = BorderStyleKind.valueOf(text.toUpperCase());
            }
            catch (Exception ex2)
            {
                return BorderStyleKind.NONE;
            }
        }
        return result;
    }

    public BorderHashtable(PdfColor borderColor, BorderStyle style, AnnotationBorder ab)
    {
        put(ColorField, ColorToString(borderColor));
        put(CmykColorField, CmykColorToString(com.ixleza.internals.reflection.TypeCast.as(borderColor, PdfCmykColor.class)));
        // Thickness, style and corner entries are written only when their source object is given.
        // With those keys absent, ImportInto leaves the matching parts alone.
        if (style != null)
        {
            put(ThicknessField, style.getWidth());
            put(StyleField, styleKindToString(style.getStyleKind()));
        }
        if (ab != null)
        {
            put(HorizCornerField, ab.getHorizontalCornerRadius());
            put(VertCornerField, ab.getVerticalCornerRadius());
        }
    }

    public BorderHashtable(HashMap map)
    {
        // Copies every entry unchanged. Keys are iterated as String, so a non-string key fails
        // with ClassCastException.
        Set<String> keys = map.keySet();
        for (String key : keys)
        {
            put(key, map.get(key));
        }
    }

    public PdfColor getBorderColor()
    {
        PdfColor result = null;
        result = StringToColor(getString(ColorField));
        // Falls back to the CMYK entry only when the plain color string yields no color and a CMYK
        // entry exists. Returns null when neither gives a color.
        if (result == null && get(CmykColorField) != null)
        {
            result = StringToCmykColor(getString(CmykColorField));
        }
        return result;
    }

    /**
     * The references act as in-out parameters. Existing objects are updated in place, and new ones
     * are created only when entries call for them. Each reference is set at the end, so a null one
     * stays null if no entry concerns it.
     */
    public void ImportInto(PdfColor borderColor, AtomicReference<BorderStyle> borderStyleRef, AtomicReference<AnnotationBorder> borderRef)
    {
        BorderStyle borderStyle = borderStyleRef.get();
        AnnotationBorder ab = borderRef.get();

        // A newly built style starts at width 0. Without a style entry its kind is NONE, through
        // stringToStyleKind(null).
        if (borderStyle == null && (get(ThicknessField) != null || get(StyleField) != null))
        {
            borderStyle = new BorderStyle();
            double width = 0.0;
            if (get(ThicknessField) != null)
            {
                width = getDouble(ThicknessField);
            }
            borderStyle.setWidth(width);
            borderStyle.setStyleKind(stringToStyleKind(getString(StyleField)));
        }

        if (get(HorizCornerField) != null || get(VertCornerField) != null)
        {
            // A missing radius defaults to 0. With only the horizontal entry at 3, the border gets
            // horizontal 3 and vertical 0.
            double horizCorner = 0.0;

            double vertCorner = 0.0;

            if (get(HorizCornerField) != null)
            {
                horizCorner = getDouble(HorizCornerField);
            }
            if (get(VertCornerField) != null)
            {
                vertCorner = getDouble(VertCornerField);
            }

            if (ab == null)
                ab = new AnnotationBorder();

            ab.setHorizontalCornerRadius(horizCorner);
            ab.setVerticalCornerRadius(vertCorner);
        }

        // These blocks update a style that already existed, one field at a time. For a style built
        // just above, they only set the same values again.
        if (get(ThicknessField) != null)
        {
            if (borderStyle == null)
            {
                borderStyle = new BorderStyle();
            }
            borderStyle.setWidth(getDouble(ThicknessField));
        }
        if (get(StyleField) != null)
        {
            if (borderStyle == null)
            {
                borderStyle = new BorderStyle();
            }
            borderStyle.setStyleKind(stringToStyleKind(getString(StyleField)));
        }
        borderStyleRef.set(borderStyle);
        borderRef.set(ab);
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) (chars[i] ^ keyAt(i));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int index)
    {
        // Same five-step repeating key as in the other classes, but with this class's own values.
        switch (index % 5)
        {
            case 0:
                return 39;
            case 1:
                return 50;
            case 2:
                return 89;
            case 3:
                return 121;
            default:
                return 52;
        }
    }

    static 
    {
         // These run at class load, before any instance can use the key names.
         BEVELED_NAME = decode("");
         ColorField = decode("");
         CmykColorField = decode("");
         ThicknessField = decode("");
         StyleField = decode("");
         HorizCornerField = decode("");
         VertCornerField = decode("");
     }

}
