package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The text appearance of a field as a web control shows it: its font's name, its size (0 sizes the text to its
 * box) and its colour.
 */
public class PdfTextAppearanceHashtable extends BasePdfHashtable
{
    private static final long serialVersionUID = 1L;

    public static String FontField = "font", SizeField = "size", ColorField = "color";

    /**
     * Transient: the box and the fonts serve only AutoGenerateSize. A table that was deserialized,
     * or built from a map, has neither, so it never sizes text.
     */
    private transient PdfBounds bounds;
    private transient PdfResourceManager fonts;
    /**
     * Set only by an appearance whose size is 0.
     */
    private boolean autoSize;

    /**
     * @param formDefaultAppearance the form's text appearance, shown when the field has none
     * @param bounds the field's box, in which a text of automatic size fits
     * @param fonts the fonts the appearance's font name names
     */
    public PdfTextAppearanceHashtable(PdfTextAppearance ta, PdfTextAppearance formDefaultAppearance, PdfBounds bounds,
            PdfResourceManager fonts)
    {
        this.bounds = bounds;
        this.fonts = fonts;
        // The field's own appearance wins over the form's, and with neither of them the table
        // stays empty.
        if (ta == null)
            ta = formDefaultAppearance;
        if (ta == null)
            return;
        if (ta.getFontName() != null)
            put(FontField, ta.getFontName());
        put(SizeField, ta.getFontSize());
        // The size entry stays 0 until AutoGenerateSize replaces it.
        autoSize = ta.getFontSize() == 0;
        put(ColorField, ColorToString(ta.getFillColor()));
    }

    public PdfTextAppearanceHashtable(HashMap map)
    {
        for (Object k : map.keySet())
        {
            put((String) k, map.get(k));
        }
    }

    /**
     * Where the size is automatic (0), makes it the largest at which the text, and the texts given before, fit
     * on a line of the field's box (inside its 2 point wide left and right and 1 point high top and bottom
     * margins); a font the fonts lack cannot be measured and leaves the size.
     */
    public void AutoGenerateSize(String text)
    {
        if (!autoSize || fonts == null || bounds == null)
            return;
        Object font = fonts.get(getString(FontField));
        if (!(font instanceof PdfFontResource))
            return;
        // One line fits the height inside 1 pt top and bottom margins. For example, a 20 pt high
        // box and a line spacing of 1.2 at size 1 give (20 - 2) / 1.2 = 15.
        double size = (bounds.getHeight() - 2) / ((PdfFontResource) font).getMetrics().getLineSpacing(1);
        // The width at size 1, so at size s the text is s times as wide.
        double width = ((PdfFontResource) font).getMetrics().measureText(1, text).getX();
        if (width > 0)
            size = Math.min(size, (bounds.getWidth() - 4) / width);
        // The size only shrinks: the first text sets it and later ones may lower it, so the widest
        // text given decides.
        if (getDouble(SizeField) == 0 || size < getDouble(SizeField))
            put(SizeField, size);
    }

    /**
     * Gives the text appearance (a new one where there is none) the table's font, size and colour; a font that
     * the fonts lack is added to them by its name.
     *
     * @throws IOException when no font has the name
     */
    public void ImportInto(AtomicReference<PdfTextAppearance> appearance, PdfFontManager fonts) throws IOException
    {
        // A new appearance is made only when the reference is empty; either way, the reference is
        // set to it at the end.
        PdfTextAppearance ta = appearance.get() != null ? appearance.get() : new PdfTextAppearance();
        String font = getString(FontField);
        // A key that is missing leaves that value of the appearance as it was.
        if (font != null)
            ta.setFontName(fonts.contains(font) ? font : fonts.addFromFontName(font));
        if (get(SizeField) != null)
            ta.setFontSize(getDouble(SizeField));
        if (get(ColorField) != null)
            ta.setFillColor(StringToColor(getString(ColorField)));
        appearance.set(ta);
    }
}
