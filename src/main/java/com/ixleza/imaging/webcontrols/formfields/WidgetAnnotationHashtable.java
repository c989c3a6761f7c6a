/*
 * The table of a widget that passes each of its two constructors' arguments on to BaseFormField:
 * the map a web control sent, or the form, resources and widget annotation.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.util.HashMap;

/**
 * The table of a widget of a field.
 */
abstract class WidgetAnnotationHashtable extends BaseFormField
{
    private static final long serialVersionUID = 1L;

    protected WidgetAnnotationHashtable(HashMap fields)
    {
        super(fields);
    }

    protected WidgetAnnotationHashtable(PdfForm form, GlobalResources resources, BaseWidgetAnnotation ann)
    {
        super(form, resources, ann);
    }
}
