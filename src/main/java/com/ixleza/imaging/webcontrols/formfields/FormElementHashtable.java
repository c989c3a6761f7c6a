package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;

/**
 * The table of a form element that a web control shows: the subclasses put the entries of their kind of element,
 * and import them back into it.
 */
abstract class FormElementHashtable extends BasePdfHashtable
{
    private static final long serialVersionUID = 1L;

    /** the pixels per inch of the page images a web control shows (CSS pixels) */
    static final double RESOLUTION = 96;

    /** the key of the element's kind */
    public static String TypeField = "type";

    /**
     * A table as a web control sent it: its entries.
     */
    protected FormElementHashtable(HashMap fields)
    {
        // Keys are cast to String, so a map with keys of another type fails here.
        for (Object k : fields.keySet())
        {
            put((String) k, fields.get(k));
        }
    }

    /**
     * The table of an element of the form; a form element in general has no entries of its own.
     */
    protected FormElementHashtable(PdfForm form, GlobalResources resources, FormElement element)
    {
    }

    /**
     * Gives the element the values of the table; a form element in general has none.
     */
    public void ImportInto(PdfForm form, FormElement element, GlobalResources pageResources) throws IOException
    {
    }

    /**
     * @return the widget's rectangle on its page's image: in pixels at {@link #RESOLUTION}, from the top left
     *         corner of the page's media box
     */
    protected static Rectangle2D GetRectangleForResolution(BaseWidgetAnnotation ann)
    {
        PdfBounds bounds = ann.getBounds();
        PdfBounds page = ann.getParentPage().getMediaBox();
        // PDF space has 72 points per inch, so the scale is 96 / 72 = 4/3: a widget 72 pt wide is
        // 96 px wide.
        double scale = RESOLUTION / 72;
        // PDF y grows upward and image y downward, so y is measured down from the media box's top:
        // with a page top of 792 and a widget top of 720, y is (792 - 720) * 4/3 = 96 px.
        return new Rectangle2D.Double((bounds.getLeft() - page.getLeft()) * scale, (page.getTop() - bounds.getTop()) * scale,
                bounds.getWidth() * scale, bounds.getHeight() * scale);
    }
}
