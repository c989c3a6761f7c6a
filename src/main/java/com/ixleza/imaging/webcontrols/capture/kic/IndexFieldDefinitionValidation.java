/*
 * Checks each index field definition in a map and reports every failing field in one exception.
 * validateIndexFields walks the fields in the map's order and calls validateField on each,
 * collecting the names of those that throw. validateField first enforces the required flag, then
 * skips empty values, then picks a parse check by the field's type name: a short-style date, a
 * double, a float or a currency amount. The type names and message texts come from STRINGS, which
 * decode fills when the class loads.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Validates the values of index field definitions.
 */
public class IndexFieldDefinitionValidation
{
    /**
     * Encoded message and field type constants.
     */
    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Reverses the XOR encoding of the string constants.
     */
    private static String decode(String encoded)
    {
        // Each character is XORed with one of five keys picked by its position modulo 5, so
        // positions 0, 5 and 10 share a key; for example index 7 gives 7 % 5 = 2 and uses key 86.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded constants share one String instance.
        return new String(chars).intern();
    }

    /**
     * Validates every index field definition of the given map.
     * @param indexFieldList index field definitions to validate
     * @param locale locale used to parse dates and currency values
     */
    public static void validateIndexFields(LinkedHashMap<String, IndexFieldDefinition> indexFieldList, Locale locale)
    {
        // The key list keeps the map's insertion order, so failing names appear in the message in
        // that same order.
        List<String> keys = new ArrayList<String>(indexFieldList.keySet());

        String invalidFields = "";

        for (int i = 0; i < keys.size(); i++)
        {
            IndexFieldDefinition field = indexFieldList.get(keys.get(i));
            try
            {
                // Any exception stops only this field; the loop goes on, so every field is checked
                // before anything is reported.
                validateField(field, locale);
            }
            catch (Exception e)
            {
                invalidFields += field.name + "";
            }
        }

        if (invalidFields.length() > 0)
        {
            invalidFields = invalidFields.substring(0, invalidFields.length() - 1);
            // The exception is thrown only when at least one field failed, and its message is the
            // STRINGS[0] prefix followed by the collected names.
            throw new IllegalArgumentException(STRINGS[0] + invalidFields);
        }

    }

    private static void validateField(IndexFieldDefinition field, Locale locale) throws IllegalArgumentException
    {
        try
        {
            // A required field must have a value
            if (field.required != null && field.required.toLowerCase().equals(STRINGS[9]))
            {
                // A null value and an empty string both count as missing here.
                if (field.fieldValue == null || field.fieldValue.length() == 0)
                {
                    throw new IllegalArgumentException(STRINGS[7] + field.name + STRINGS[10]);
                }
            }

            // If the field value is null or empty, there's nothing else to check. Just return.
            if (field.fieldValue == null || field.fieldValue.length() == 0)
            {
                return;
            }

            // Validate the field value based on the Field Type
            try
            {
                // Each branch exists only to throw on bad input, and parse results are discarded.
                // A type name matching no constant gets no format check. A null type name throws
                // from equals, and the catch below reports it as an invalid value.
                if (field.fieldTypeName.equals(STRINGS[3]) || field.fieldTypeName.equals(STRINGS[1]))
                {
                    validateDate(field.fieldValue, locale);
                }
                else if (field.fieldTypeName.equals(STRINGS[8]) || field.fieldTypeName.equals(STRINGS[5]))
                {
                    // Double.parseDouble also accepts forms such as "1e3" and ignores leading and
                    // trailing whitespace.
                    Double.parseDouble(field.fieldValue);
                }
                else if (field.fieldTypeName.equals(STRINGS[6]))
                {
                    Float.parseFloat(field.fieldValue);
                }
                else if (field.fieldTypeName.equals(STRINGS[11]))
                {
                    // A null locale makes getCurrencyInstance throw, which the catch below reports
                    // as an invalid value.
                    NumberFormat format = NumberFormat.getCurrencyInstance(locale);
                    format.parse(field.fieldValue);
                }
            }
            catch (Exception e)
            {
                // This catch wraps only the type checks. The required-field exception thrown above
                // passes through unchanged.
                throw new IllegalArgumentException(STRINGS[2] + field.name + STRINGS[4] + field.fieldValue);
            }
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * A null locale falls back to the JVM default locale, and the short date style sets the
     * pattern the text must match.
     */
    private static void validateDate(String date, Locale locale) throws ParseException
    {
        if (date == null)
        {
            return;
        }

        DateFormat df = null;

        if (locale != null)
        {
            df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        }
        else
        {
            df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        }

        // Strict parsing rejects impossible dates instead of rolling them over. With the en_US
        // short pattern M/d/yy, "2/30/21" fails rather than becoming March 2.
        df.setLenient(false);
        df.parse(date);
    }
}
