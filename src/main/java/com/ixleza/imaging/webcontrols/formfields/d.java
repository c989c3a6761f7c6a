package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.util.HashMap;

/**
 * The table of a widget of a field.
 */
abstract class d extends BaseFormField
{
    private static final long serialVersionUID = 1L;

    protected d(HashMap fields)
    {
        super(fields);
    }

    protected d(PdfForm form, GlobalResources resources, BaseWidgetAnnotation ann)
    {
        super(form, resources, ann);
    }
}
