/*
 * Converts a choice widget, either a list box or a popup list, to a string-keyed table and back.
 * The annotation constructor lets the base class store the common widget entries. It then adds the
 * type marker, the list-box and multi-select flags, and one small table per choice. ImportInto
 * reverses this, rebuilding the kind, flags, choices and selection on an existing annotation. Key
 * names are static strings set once by the static initializer.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.webcontrols.JSON;
import com.ixleza.pdfdoc.generating.annotations.AppearanceSet;
import com.ixleza.pdfdoc.generating.annotations.ChoicePair;
import com.ixleza.pdfdoc.generating.annotations.ChoiceWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.ChoiceWidgetKind;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

public class ChoiceWidgetAnnotationHashtable extends WidgetAnnotationHashtable
{
    private static final long serialVersionUID = 1L;

    public static String TypeFieldValue;

    public static String MultilineField;

    public static String MultipleField;

    public static String ItemsField;

    public static String ItemsValueField;

    public static String ItemsTextField;

    public static String ItemsCheckedField;

    public ChoiceWidgetAnnotationHashtable(PdfForm form, GlobalResources gr,
            ChoiceWidgetAnnotation annotation)
    {
        super(form, gr, annotation);
        put (TypeField, TypeFieldValue);
        // True only for a list box. ImportInto maps false back to a popup selection with text.
        put (MultilineField, annotation.getWidgetKind().equals(ChoiceWidgetKind.LIST_BOX));
        put (MultipleField, annotation.getAllowMultiSelect());
        // The items entry is written only when there is at least one choice. With none, ImportInto
        // leaves the choices empty.
        if (annotation.getChoices() != null && annotation.getChoices().size() > 0)
        {
            ArrayList itemsList = new ArrayList();
            for (int i = 0; i < annotation.getChoices().size(); i++)
            {
                ChoicePair cp = annotation.getChoices().get(i);
                // contains(i) boxes the index, so selection is matched by choice position. With
                // selection [1], only the second item is marked checked.
                Boolean isChecked = annotation.getCurrentSelection().contains(
                        i);
                Hashtable itemHash = new Hashtable();
                String exportName = cp.getExportName();
                // When there is no export name, the display name also serves as the value.
                if (exportName == null)
                {
                    exportName = cp.getDisplayName();
                }
                itemHash.put (ItemsValueField, exportName);
                itemHash.put (ItemsTextField, cp.getDisplayName());
                itemHash.put (ItemsCheckedField, isChecked);
                itemsList.add(itemHash);
                // Casts the entry under TextField to PdfTextAppearanceHashtable and sizes it for
                // each display name in turn. Any other type there throws ClassCastException.
                PdfTextAppearanceHashtable ptah = (PdfTextAppearanceHashtable) get(TextField);
                ptah.AutoGenerateSize(cp.getDisplayName());

            }
            put (ItemsField, itemsList);
        }
    }

    public ChoiceWidgetAnnotationHashtable(HashMap map)
    {
        super(map);
        Set<String> keys = map.keySet();
        for (String key : keys)
        {
            // After the base constructor has taken the whole map, each entry is passed again, one
            // at a time, to ImportDictionaryEntry.
            DictionaryEntry de = new DictionaryEntry(key, map.get(key));
            ImportDictionaryEntry(de);
        }
    }

    @Override
    public void ImportInto(PdfForm form, FormElement element,
            GlobalResources gr) throws IOException
    {
        // The base import runs first. When the cast does not give a choice widget, the method
        // stops there.
        super.ImportInto(form, element, gr);
        ChoiceWidgetAnnotation annotation = com.ixleza.internals.reflection.TypeCast.as(element, ChoiceWidgetAnnotation.class);
        if (annotation == null)

            return;
        else
        {
            ChoiceWidgetKind cwk = ChoiceWidgetKind.POPUP_SELECTION_WITH_TEXT;
            if (getBoolean(MultilineField)) 
                cwk = ChoiceWidgetKind.LIST_BOX;
            annotation.setWidgetKind(cwk);
            annotation.setAllowMultiSelect(getBoolean(MultipleField));
             annotation.setAutoGenerateBasicAppearance(true);
            // An AppearanceSet is created if missing, because getAppearance().getNormal() is used
            // right after.
            if (annotation.getAppearance() == null)
                annotation.setAppearance(new AppearanceSet());
        }

        // Normal appearances, selection and choices are cleared first, so the annotation ends up
        // holding exactly this table's items.
        annotation.getAppearance().getNormal().clear();
        annotation.getCurrentSelection().clear();
        annotation.getChoices().clear();
        if (containsKey(ItemsField))
        {
            // Here the items entry must be a JSON.JsonArray whose elements are Hashtables.
            JSON.JsonArray jar = (JSON.JsonArray) get(ItemsField);
            ArrayList al = jar.getArrayList();
            for (int i = 0; i < al.size(); i++)
            {
                Hashtable h = (Hashtable) al.get(i);
                // ChoicePair takes the text first and the value second. Every item needs a checked
                // flag because it is unboxed. Items A (unchecked) and B (checked) give choices A,
                // B and selection [1].
                annotation.getChoices().add(
                        new ChoicePair((String) h.get(ItemsTextField),
                                (String) h.get(ItemsValueField)));
                if ((Boolean) h.get(ItemsCheckedField))
                {
                    annotation.getCurrentSelection().add(i);
                }
            }
        }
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
        switch (index % 5)
        {
            case 0:
                return 97;
            case 1:
                return 30;
            case 2:
                return 51;
            case 3:
                return 120;
            default:
                return 105;
        }
    }
    
    static {
        TypeFieldValue = decode("");
        MultilineField = decode("");
        MultipleField = decode("");
        ItemsField = decode("");
        ItemsValueField = decode("");
        ItemsTextField = decode("");
        ItemsCheckedField = decode("");
    }
}
