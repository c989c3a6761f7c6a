package com.ixleza.imaging.webcontrols.formfields;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.webcontrols.JSON.JsonObject;
import com.ixleza.pdfdoc.actions.PdfDestination;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.PdfPageRotation;
import com.ixleza.pdfdoc.generating.annotations.AnnotationBorder;
import com.ixleza.pdfdoc.generating.annotations.BorderStyle;
import com.ixleza.pdfdoc.generating.annotations.BorderStyleKind;
import com.ixleza.pdfdoc.generating.annotations.CheckboxWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.ChoiceWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.ChoiceWidgetKind;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.jupiter.api.Test;

/**
 * WEB-FORMFIELDS: a generated form's fields exported to the tables a web control shows, and the tables it sends
 * back imported into them. The keys of the form-field tables are hidden strings (""), all but the kind's
 * ({@link FormElementHashtable#TypeField}): each entry put overwrites the one before.
 */
public class WebFormFieldsTest {

    /** A JSON object as the web control sends it: its members, keys and values in turn. */
    private static JsonObject object(Object... membersInTurn) {
        JsonObject o = new JsonObject();
        // Keys sit at even positions and values at odd ones; an odd count runs past the end of the
        // array.
        for (int i = 0; i < membersInTurn.length; i += 2)
            o.put((String) membersInTurn[i], membersInTurn[i + 1]);
        return o;
    }

    /**
     * The map the JsonObject holds, in the raw form the hashtable constructors take.
     */
    private static HashMap received(Object... membersInTurn) {
        return object(membersInTurn).getHashMap();
    }

    @Test
    void aCheckboxAndChoiceFieldsGoToTablesAndBack() throws IOException {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        GlobalResources resources = doc.getResources();
        // A 300 x 300 page turned 90 degrees, so the exported positions pass through the page
        // rotation.
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 300));
        page.setRotation(PdfPageRotation.ROTATE_90);
        CheckboxWidgetAnnotation box = new CheckboxWidgetAnnotation(resources, new PdfBounds(20, 250, 12, 12), "agree",
                "I agree", "agreed");
        // A solid 1-point red border; of these, only the style name survives in the exported
        // table.
        BorderStyle style = new BorderStyle();
        style.setWidth(1);
        style.setStyleKind(BorderStyleKind.SOLID);
        box.setBorderStyle(style);
        box.setBorderColor(PdfColorFactory.fromRgb(1, 0, 0));
        ChoiceWidgetAnnotation list = new ChoiceWidgetAnnotation(ChoiceWidgetKind.LIST_BOX, "colour",
                new PdfBounds(20, 150, 100, 60), "Red", "Green", "Blue");
        // Font size 0 is kept as given.
        list.setDefaultTextAppearance(new PdfTextAppearance("Helvetica", 0));
        ChoiceWidgetAnnotation combo = new ChoiceWidgetAnnotation(ChoiceWidgetKind.POPUP_SELECTION_WITH_TEXT, "pick",
                new PdfBounds(20, 100, 100, 20), List.of());
        combo.setAllowMultiSelect(true);
        // a go-to action before the script: it used to be cast to a script action (BaseFormField line 144)
        combo.getAdditionalActions().getOnFieldValueChanging().add(PdfDestination.fitPageAction(0));
        combo.getAdditionalActions().getOnFieldValueChanging().add(new PdfJavaScriptAction("app.alert( 'a b' );"));
        page.getAnnotations().add(box);
        page.getAnnotations().add(list);
        page.getAnnotations().add(combo);
        doc.getPages().add(page);
        // An empty form, passed to every table below.
        PdfForm form = new PdfForm();

        // a field's table holds its kind, whose value is hidden
        assertEquals(Map.of("type", ""), new GenericFormFieldHashtable(form, resources, new GenericFormField()));
        // the check box's border: colour, CMYK colour, width and style all under "": the style stays
        assertEquals(Map.of("", "Solid"), new BorderHashtable(box.getBorderColor(), box.getBorderStyle(), box.getBorder()));
        // the combo box: position, colours, text and border tables, flags and scripts under "", overwritten last by
        // its multi-select flag
        assertEquals(Map.of("type", "", "", true), new ChoiceWidgetAnnotationHashtable(form, resources, combo));
        // the list box's choices each size its text: the table under TextField ("") is the multi-select flag by then
        // (ChoiceWidgetAnnotationHashtable line 61)
        ClassCastException choices = assertThrows(ClassCastException.class,
                () -> new ChoiceWidgetAnnotationHashtable(form, resources, list));
        // The JDK's ClassCastException message names both classes; the prefix ties the failure to
        // the Boolean found under the text key.
        assertTrue(choices.getMessage().startsWith("class java.lang.Boolean cannot be cast to class "
                + PdfTextAppearanceHashtable.class.getName()), choices.getMessage());

        // back from the web control: the border's one entry is its width and, read as a style name, none
        new BorderHashtable(received("", 2.5)).ImportInto(null, new AtomicReference<>(box.getBorderStyle()), new AtomicReference<>(box.getBorder()));
        assertEquals(2.5, box.getBorderStyle().getWidth());
        assertEquals(BorderStyleKind.NONE, box.getBorderStyle().getStyleKind());
        // "#00ff00" becomes RGB components from 0 to 1: (0, 1, 0).
        assertEquals(PdfColorFactory.fromRgb(0, 1, 0), new BorderHashtable(received("", "#00ff00")).getBorderColor());
        // a widget without a border style or border is handed the ones made (the corner radii are under "" too)
        AtomicReference<BorderStyle> made = new AtomicReference<>();
        AtomicReference<AnnotationBorder> madeBorder = new AtomicReference<>(list.getBorder());
        new BorderHashtable(received("", 3)).ImportInto(null, made, madeBorder);
        assertEquals(3, made.get().getWidth());
        assertEquals(BorderStyleKind.NONE, made.get().getStyleKind());
        // The corner radius takes the same 3.
        assertEquals(3, madeBorder.get().getVerticalCornerRadius());

        // a field's table has nothing to give it but its kind
        new GenericFormFieldHashtable(received("type", "")).ImportInto(form, new GenericFormField(), resources);
        // a widget's table: its "" entry, an object, is read as the text table, which ImportInto then takes for the
        // border table (BaseFormField line 164); the list box is left as it was
        ChoiceWidgetAnnotationHashtable listBack = new ChoiceWidgetAnnotationHashtable(
                received("type", "", "", object("font", "Courier", "size", 9)));
        assertTrue(listBack.get("") instanceof PdfTextAppearanceHashtable);
        // After the failure the list box keeps its kind and its three choices.
        assertThrows(ClassCastException.class, () -> listBack.ImportInto(form, list, resources));
        assertEquals(ChoiceWidgetKind.LIST_BOX, list.getWidgetKind());
        assertEquals(3, list.getChoices().size());
        // an entry that is no object is not even read (BaseFormField line 189); no entry leaves no border table (165)
        assertThrows(ClassCastException.class, () -> new ChoiceWidgetAnnotationHashtable(received("", false)));
        assertThrows(NullPointerException.class,
                () -> new ChoiceWidgetAnnotationHashtable(received("type", "")).ImportInto(form, list, resources));
    }
}
