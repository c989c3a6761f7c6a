package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.actions.AnnotationAdditionalActions;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.ChannelColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorConverter;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.RenderingContext;
import com.ixleza.pdfdoc.generating.rendering.ResourcePageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.AnnotationFlag;
import com.ixleza.pdfdoc.midlevel.AppearanceCharacteristics;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.FieldFlag;
import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.WidgetAnnotation;
import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;

/**
 * The widget of a form field on a generated page: the field's name, flags and value, and how the widget is
 * drawn. It is saved as a field merged with its widget annotation.
 */
public abstract class BaseWidgetAnnotation extends BaseAnnotation implements FormElement {
    private String fieldName;
    private String fieldAlternateDescription;
    private String fieldNameForExport;
    /**
     * One set for the object's whole life: loading clears and refills it, and saving passes this
     * set to the widget's Ff.
     */
    private final EnumSet<FieldFlag> fieldFlags = EnumSet.noneOf(FieldFlag.class);
    private PdfColor borderColor;
    private PdfColor backgroundColor;
    private PdfTextAppearance defaultTextAppearance;
    private PdfColor color;
    private AnnotationBorder border;
    private boolean hidden;
    private boolean locked;
    /**
     * Never replaced; callers change the actions through the object getAdditionalActions returns.
     */
    private final AnnotationAdditionalActions additionalActions = new AnnotationAdditionalActions();

    public final String getFieldName() {
        return fieldName;
    }

    public final void setFieldName(String value) {
        fieldName = throwIfReadOnly(value);
    }

    /** @return the field's name shown to a user (TU) */
    public final String getFieldAlternateDescription() {
        return fieldAlternateDescription;
    }

    public final void setFieldAlternateDescription(String value) {
        fieldAlternateDescription = throwIfReadOnly(value);
    }

    /** @return the field's name when its value is exported (TM) */
    public final String getFieldNameForExport() {
        return fieldNameForExport;
    }

    public final void setFieldNameForExport(String value) {
        fieldNameForExport = throwIfReadOnly(value);
    }

    public final boolean getFieldFlag(FieldFlag flag) {
        return fieldFlags.contains(flag);
    }

    public final void setFieldFlag(FieldFlag flag, boolean value) {
        // Called only for the read-only check; the flag itself is then added or removed below.
        throwIfReadOnly(flag);
        if (value) {
            fieldFlags.add(flag);
        } else {
            fieldFlags.remove(flag);
        }
    }

    /** @return the colour of the widget's border, or null for none */
    public final PdfColor getBorderColor() {
        return borderColor;
    }

    public final void setBorderColor(PdfColor value) {
        borderColor = throwIfReadOnly(value);
    }

    /** @return the colour of the widget's background, or null for none */
    public final PdfColor getBackgroundColor() {
        return backgroundColor;
    }

    public final void setBackgroundColor(PdfColor value) {
        backgroundColor = throwIfReadOnly(value);
    }

    /** @return the font and colours of the field's text (its DA), or null */
    public final PdfTextAppearance getDefaultTextAppearance() {
        return defaultTextAppearance;
    }

    public final void setDefaultTextAppearance(PdfTextAppearance value) {
        defaultTextAppearance = throwIfReadOnly(value);
    }

    /** @return the colour of the widget (C), or null for none */
    public final PdfColor getColor() {
        return color;
    }

    public final void setColor(PdfColor value) {
        color = throwIfReadOnly(value);
    }

    /** @return the rounded corners of the widget's border (Border), or null for square ones */
    public final AnnotationBorder getBorder() {
        return border;
    }

    public final void setBorder(AnnotationBorder value) {
        border = throwIfReadOnly(value);
    }

    /** @return whether the widget is neither shown nor printed (the Hidden flag) */
    public final boolean getHidden() {
        return hidden;
    }

    public final void setHidden(boolean value) {
        hidden = throwIfReadOnly(value);
    }

    /** @return whether the widget cannot be moved, resized or deleted (the Locked flag) */
    public final boolean getLocked() {
        return locked;
    }

    public final void setLocked(boolean value) {
        locked = throwIfReadOnly(value);
    }

    /** @return the actions the widget performs on its events (AA), a set the caller may change */
    public final AnnotationAdditionalActions getAdditionalActions() {
        return additionalActions;
    }

    /** @return the type of the field (FT) */
    @AtalaInternal
    public abstract FieldType getFieldType();

    public abstract String getValueAsString();

    public abstract String getDefaultValueAsString();

    // ---- ML interaction ----

    @Override
    @AtalaInternal
    public void initializeFromMLAnnot(PdfGeneratedPage parentPage, GlobalResources resources, PdfDocument doc,
            PdfPage page, Annotation annot, ImportedObjectManager importManager) {
        throwOnIncorrectAnnotationType(annot, WidgetAnnotation.class);
        super.initializeFromMLAnnot(parentPage, resources, doc, page, annot, importManager);
        WidgetAnnotation widget = (WidgetAnnotation) annot;
        setFieldName(widget.getT());
        setFieldAlternateDescription(widget.getTU());
        setFieldNameForExport(widget.getTM());
        // Cleared first so flags set before loading do not survive next to the ones read from Ff.
        fieldFlags.clear();
        fieldFlags.addAll(widget.getFf());
        // Without an MK dictionary the border and background colours keep the values they already
        // had.
        if (widget.getMK() != null) {
            setBorderColor(colorOf(widget.getMK().getBC()));
            setBackgroundColor(colorOf(widget.getMK().getBG()));
        }
        setColor(colorOf(widget.getC()));
        // Reset so a widget with no Border array, or one shorter than two numbers, ends up with
        // square corners; only the two radii are read, and a third number (the width) is ignored.
        border = null;
        if (widget.getBorder() != null && widget.getBorder().length >= 2) {
            border = new AnnotationBorder();
            border.setHorizontalCornerRadius(widget.getBorder()[0]);
            border.setVerticalCornerRadius(widget.getBorder()[1]);
        }
        // HIDDEN and LOCKED are read from the annotation flags F, not from the field flags Ff.
        setHidden(widget.getF().contains(AnnotationFlag.HIDDEN));
        setLocked(widget.getF().contains(AnnotationFlag.LOCKED));
        // Without a DA the text appearance already set is kept.
        if (widget.getDA() != null) {
            setDefaultTextAppearance(PdfForm.dAStringToAPdfTextAppearance(doc, parentPage.getImportResourceInfo(),
                    widget.getDA()));
        }
    }

    @Override
    @AtalaInternal
    public void projectProperties(Annotation annot, PdfPageRenderer renderer, RenderingContext context) {
        throwOnIncorrectAnnotationType(annot, WidgetAnnotation.class);
        super.projectProperties(annot, renderer, context);
        WidgetAnnotation widget = (WidgetAnnotation) annot;
        widget.setFT(getFieldType());
        widget.setT(getFieldName());
        widget.setTU(getFieldAlternateDescription());
        widget.setTM(getFieldNameForExport());
        widget.setFf(fieldFlags);
        // MK is written only when at least one of the two colours is set; a colour that is not a
        // ChannelColor becomes a null entry.
        if (getBorderColor() != null || getBackgroundColor() != null) {
            AppearanceCharacteristics mk = new AppearanceCharacteristics();
            mk.setBC(channelsOf(getBorderColor()));
            mk.setBG(channelsOf(getBackgroundColor()));
            widget.setMK(mk);
        }
        widget.setC(channelsOf(getColor()));
        if (getBorder() != null) {
            // The array is horizontal radius, vertical radius, width; with radii 2 and 3 and no
            // border style it is {2, 3, 1}.
            widget.setBorder(new double[] { getBorder().getHorizontalCornerRadius(), getBorder().getVerticalCornerRadius(),
                    (getBorderStyle() != null) ? getBorderStyle().getWidth() : 1 });
        }
        // Flags are only added here, so a HIDDEN or LOCKED already in the widget's F stays even
        // when the property is false.
        if (getHidden()) {
            widget.getF().add(AnnotationFlag.HIDDEN);
        }
        if (getLocked()) {
            widget.getF().add(AnnotationFlag.LOCKED);
        }
        // The DA string is built only from a ResourcePageRenderer and a page; with either missing,
        // no DA is written.
        ResourcePageRenderer rr = TypeCast.as(renderer, ResourcePageRenderer.class);
        PdfPage page = context.getProxy().getPage();
        if (rr != null && page != null) {
            widget.setDA(TextBoxAnnotation.buildDAString(rr, page, getDefaultTextAppearance(),
                    context.getPageImportResourceInfo()));
        }
    }

    /** @return the colour's components, as the MK entries hold them (1, 3 or 4 numbers of a device colour) */
    private static double[] channelsOf(PdfColor color) {
        // The array is cloned so a change to the written entry cannot alter the colour's channels;
        // a colour without channels gives null.
        ChannelColor channelColor = TypeCast.as(color, ChannelColor.class);
        return (channelColor != null) ? channelColor.getChannels().clone() : null;
    }

    private static PdfColor colorOf(double[] channels) {
        if (channels == null) {
            return null;
        }
        // The number of components picks the device colour space: 1 gray, 3 RGB, 4 CMYK; any other
        // count, 0 or 2 included, gives no colour.
        switch (channels.length) {
            case 1:
                return PdfColorConverter.fromMLPdfColorRepresentation(channels, ColorSpaceType.DEVICE_GRAY);
            case 3:
                return PdfColorConverter.fromMLPdfColorRepresentation(channels, ColorSpaceType.DEVICE_RGB);
            case 4:
                return PdfColorConverter.fromMLPdfColorRepresentation(channels, ColorSpaceType.DEVICE_CMYK);
            default:
                return null;
        }
    }
}
