package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.color.ChannelColor;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;

import java.awt.Color;

/**
 * The entries of a PDF object as a web control exchanges them in JSON: strings, numbers, booleans and nested
 * tables. Colours are HTML colours ("#rrggbb"), CMYK colours their four channels ("c,m,y,k").
 */
public class BasePdfHashtable extends java.util.Hashtable<String, Object>
{
    private static final long serialVersionUID = 1L;

    /**
     * @return the entry as text, or null when there is none
     */
    public String getString(String key)
    {
        Object v = get(key);
        return v == null ? null : v.toString();
    }

    /**
     * @return the entry as a number: a number, or the text of one
     */
    public double getDouble(String key)
    {
        // A missing entry throws NullPointerException from parseDouble. Text that is not a number
        // throws NumberFormatException.
        Object v = get(key);
        if (v instanceof Number)
            return ((Number) v).doubleValue();
        return Double.parseDouble(getString(key));
    }

    /**
     * @return the entry as a boolean: a Boolean, or text "true" in any case; false when there is none
     */
    public boolean getBoolean(String key)
    {
        Object v = get(key);
        if (v instanceof Boolean)
            return (Boolean) v;
        return Boolean.parseBoolean(getString(key));
    }

    /**
     * @return the colour as an HTML colour; the empty text (a table holds no null) for none or a colour of a
     *         colour space that is no device's
     */
    public static String ColorToString(PdfColor color)
    {
        ChannelColor c = com.ixleza.internals.reflection.TypeCast.as(color, ChannelColor.class);
        if (c == null || !c.isDeviceColorSpace())
            return "";
        double[] ch = c.getChannels();
        double r, g, b;
        // One channel is grey and three are RGB. Anything else is read as CMYK with four channels.
        // Channels are taken as 0..1.
        if (ch.length == 1)
        {
            r = g = b = ch[0];
        }
        else if (ch.length == 3)
        {
            r = ch[0];
            g = ch[1];
            b = ch[2];
        }
        else
        {
            // DeviceCMYK, the naive way: each of red, green and blue is what its ink and the black leave
            r = (1 - ch[0]) * (1 - ch[3]);
            g = (1 - ch[1]) * (1 - ch[3]);
            b = (1 - ch[2]) * (1 - ch[3]);
        }
        // Each channel is scaled to 0..255 and rounded. CMYK 0, 0.5, 1, 0.2 gives r 0.8, g 0.4 and
        // b 0, so the result is #cc6600.
        return String.format("#%02x%02x%02x", Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
    }

    /**
     * @return the colour's channels, or the empty text for no colour
     */
    public static String CmykColorToString(PdfCmykColor color)
    {
        if (color == null)
            return "";
        double[] ch = color.getChannels();
        // Writes Double.toString of each channel, e.g. "0.0,0.5,1.0,0.2". StringToCmykColor reads
        // this format back.
        return ch[0] + "," + ch[1] + "," + ch[2] + "," + ch[3];
    }

    /**
     * @return the RGB colour of an HTML colour ("#rrggbb"), or null for none (no or empty text)
     * @throws NumberFormatException when the text is no colour
     */
    public static PdfColor StringToColor(String text)
    {
        if (text == null || text.isEmpty())
            return null;
        // Only the '#' form is accepted here, although Color.decode would also take other number
        // forms.
        if (text.charAt(0) != '#')
            throw new NumberFormatException("No HTML colour: " + text);
        return PdfColorFactory.fromColor(Color.decode(text));
    }

    /**
     * @return the CMYK colour of its four channels ("c,m,y,k"), or null for none (no or empty text)
     * @throws NumberFormatException when the text is no such colour
     */
    public static PdfCmykColor StringToCmykColor(String text)
    {
        if (text == null || text.isEmpty())
            return null;
        // split drops trailing empty parts, so "0,0,0," has three parts and is rejected.
        String[] ch = text.split(",");
        if (ch.length != 4)
            throw new NumberFormatException("No CMYK colour: " + text);
        return PdfColorFactory.fromCmyk(Double.parseDouble(ch[0].trim()), Double.parseDouble(ch[1].trim()),
                Double.parseDouble(ch[2].trim()), Double.parseDouble(ch[3].trim()));
    }

    /**
     * @return the constant's name as a word ("Beveled" for BEVELED), or null for none
     */
    public static String EnumToString(Enum<?> value)
    {
        if (value == null)
            return null;
        String name = value.name();
        // Only the first character keeps its case, and an underscore stays, so a name like A_B
        // becomes A_b.
        return name.charAt(0) + name.substring(1).toLowerCase();
    }
}
