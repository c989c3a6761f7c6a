/*
 * Tests Validate(Locale) of the sharepoint IndexFieldDefinition. A date is parsed under the
 * locale's short form and rewritten in the class's storage pattern. Numbers and currency amounts
 * are parsed by locale. A bad value is refused with a message made of table text around the field
 * name and value. A required field must have a value, while an empty optional value is not parsed.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** Type names come from the class's own string table, decoded by the class itself as committed. */
class SharepointIndexFieldTest {

    /**
     * Reads entry index of the class's private static table by reflection; an index beyond the
     * table throws.
     */
    private static String constant(int index) throws Exception {
        Field f = IndexFieldDefinition.class.getDeclaredField("strings");
        f.setAccessible(true);
        return ((String[]) f.get(null))[index];
    }

    private static IndexFieldDefinition field(String name, String type, String value) {
        IndexFieldDefinition d = new IndexFieldDefinition();
        d.name = name;
        d.fieldTypeName = type;
        d.fieldValue = value;
        return d;
    }

    @Test
    void goodValuesPassWrongOnesAreRefusedWithTheFieldNamed() throws Exception {
        IndexFieldDefinition due = field("Due", constant(1), "12/31/20");
        // Validate changes fieldValue for a date, so the expected value is computed the same way:
        // parse under MM/dd/yy, then format with table entry 0.
        due.Validate(Locale.US);
        // a date is rewritten in the class's storage pattern
        assertEquals(new SimpleDateFormat(constant(0)).format(new SimpleDateFormat("MM/dd/yy").parse("12/31/20")),
                due.fieldValue);
        assertDoesNotThrow(() -> field("Amount", constant(2), "12.5").Validate(Locale.US));
        assertDoesNotThrow(() -> field("Fee", constant(4), "$3.00").Validate(Locale.US));

        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> field("Amount", constant(2), "twelve").Validate(Locale.US));
        // The message is table text, the field name, more table text, then the value as given.
        assertEquals(constant(6) + "Amount" + constant(5) + "twelve", e.getMessage());
        // Day and month are swapped, so 31 falls in the month position and the value is refused
        // under US order.
        assertThrows(IllegalArgumentException.class, () -> field("Due", constant(1), "31/12/20").Validate(Locale.US));
        // A currency value without the currency sign is refused under the US locale.
        assertThrows(IllegalArgumentException.class, () -> field("Fee", constant(4), "3.00").Validate(Locale.US));
    }

    @Test
    void requiredFieldNeedsAValueAndEmptyValuesAreNotParsed() throws Exception {
        IndexFieldDefinition required = field("Title", constant(2), "");
        // The required marker is the table entry itself.
        required.required = constant(3);
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> required.Validate(Locale.US));
        // Unlike a bad value, this message has table text after the name and no value.
        assertEquals(constant(7) + "Title" + constant(8), e.getMessage());

        IndexFieldDefinition optional = field("Title", constant(2), "");
        // Any string other than the marker, such as "no", leaves the field optional, so its empty
        // value passes.
        optional.required = "no";
        assertDoesNotThrow(() -> optional.Validate(Locale.US));
    }
}
