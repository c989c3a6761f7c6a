/*
 * Validates the fields of a batch against their declared type names and reports every failure at
 * once. validateBatchFields walks the map in key order and calls validateField for each field,
 * catching its exception and adding the field name to one message. validateField enforces the
 * required flag, skips empty values, then tries to parse the value by type. Date, double, float
 * and currency-typed values are parsed, and any other type name passes unchecked.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class BatchFieldDefinitionValidation
{
    public static void validateBatchFields(LinkedHashMap<String, BatchTypeBatchField> fields, Locale locale)
    {
        String failedMessages = "";
        // Copying the keys into a list allows indexed access while keeping the map's iteration
        // order.
        List<String> keys = new ArrayList<String>(fields.keySet());

        for (int i = 0; i < keys.size(); i++)
        {
            BatchTypeBatchField field = fields.get(keys.get(i));
            try
            {
                validateField(field, locale);
            }
            catch (Exception ex)
            {
                failedMessages += field.name + "";
            }
        }
        // After all fields have been checked, a single exception is thrown for the whole batch, so
        // one bad field does not hide the others.
        if (failedMessages.length() > 0) {
            failedMessages = failedMessages.substring(0, failedMessages.length() - 1);
            throw new IllegalArgumentException(strings[0] + failedMessages);
        }
    }

    /**
     * Only a parse that succeeds matters; the parsed results are discarded.
     */
    private static void validateField(BatchTypeBatchField field, Locale locale) throws IllegalArgumentException
    {
      //Check for required fields.
        if ((field.required != null) && (field.required.toLowerCase().equals(strings[1])))
            if ((field.value == null) || (field.value.length() == 0))
                throw new IllegalArgumentException(strings[9] + field.name + strings[3]);

        //Check for value in non-empty fields.
        if ((field.value == null) || (field.value.length() == 0))
            return;
        // Every exception inside this block becomes an IllegalArgumentException carrying the field
        // name and value. That includes a NullPointerException when fieldTypeName is null.
        try
        {
            if (field.fieldTypeName.equals(strings[8])
                    || field.fieldTypeName.equals(strings[6]))
            {
                checkDate(field.value, locale);
            }
            else if (field.fieldTypeName.equals(strings[11])
                    || field.fieldTypeName.equals(strings[12])
                    || field.fieldTypeName.equals(strings[7]))
            {
                Double.parseDouble(field.value);
            }
            else if (field.fieldTypeName.equals(strings[4]))
            {
                Float.parseFloat(field.value);
            }
            else if (field.fieldTypeName.equals(strings[5]))
            {
                // Currency parsing follows the given locale's symbols and grouping.
                NumberFormat format = NumberFormat.getCurrencyInstance(locale);
                format.parse(field.value);
            }
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException(strings[10] + field.name + strings[2] + field.value);
        }
    }

    /**
     * A SHORT date style in the given locale, or the default one when the locale is null. Because
     * leniency is off, an out-of-range part such as month 13 is rejected instead of rolling over.
     * DateFormat.parse(String) may ignore trailing text after a valid date.
     */
    private static void checkDate(String toCheck, Locale locale) throws ParseException
    {
        if (toCheck == null)
            return;

        DateFormat format = null;
        if (locale != null)
            format = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        else
            format = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());

        format.setLenient(false);
        format.parse(toCheck);
    }

    /**
     * Messages and type names read by index in validateField and validateBatchFields.
     */
    private static final String[] strings = $$(
"`cp ewpef fiert: ",
",<:wpefE",
"P180x",
"B1s8nxg&ecu!@8nxg&`fg odaoeh fiert sw:B",
"S8nxg&ecu<:wpef:8nxg&`fg:!;8nxg&`fg<!=:is<:wpefE",
"L&9;",
"`8nxg&ecu$8nxg&`fg hc:8wpef:8",
"Jero",
"UG",
"JCrecw:fiert E",
"@8nxg&ecu!`cp ewpef fiert: ",
"ar>,see,",
"  ao      ");
    static String[] $$(String... $$) { return $$; }
}
