/*
 * Tests batch-field and index-field validation of this package, both for whole maps of fields and
 * for single fields. Type names and the required marker are read by reflection from each class's
 * private string table, so the test never spells them out. Good values must pass. Wrong values
 * must raise IllegalArgumentException, whose message is built from the failing field names in map
 * order, or from table text around one field's name and value.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The type and required names are taken from each class's own string table, as committed: garbled in
 * BatchFieldDefinitionValidation and BatchTypeBatchField, hidden (empty) in IndexFieldDefinitionValidation
 * and IndexFieldDefinition.
 */
class KicValidationTest {

    /**
     * Reads one entry of a private static String[]: get(null) works only because the field is
     * static, and setAccessible is needed because it is private. An index past the table's end
     * throws ArrayIndexOutOfBoundsException.
     */
    static String constant(Class<?> owner, String table, int index) throws Exception {
        Field f = owner.getDeclaredField(table);
        f.setAccessible(true);
        return ((String[]) f.get(null))[index];
    }

    /**
     * Sets the fields directly, so it needs them to be visible within the package; any field left
     * unset keeps its default.
     */
    private static BatchTypeBatchField batchField(String name, String type, String value) {
        BatchTypeBatchField f = new BatchTypeBatchField();
        f.name = name;
        f.fieldTypeName = type;
        f.value = value;
        return f;
    }

    /**
     * A null required means the field is optional; only the marker taken from the string table
     * makes a field required.
     */
    private static IndexFieldDefinition indexField(String name, String type, String required, String value) {
        IndexFieldDefinition d = new IndexFieldDefinition();
        d.name = name;
        d.fieldTypeName = type;
        d.required = required;
        d.fieldValue = value;
        return d;
    }

    @Test
    void batchFieldsGoodValuesPassWrongOnesAreRefusedByName() throws Exception {
        Class<?> c = BatchFieldDefinitionValidation.class;
        String date = constant(c, "strings", 8);
        String number = constant(c, "strings", 7);
        String currency = constant(c, "strings", 5);
        // A LinkedHashMap fixes the order in which failing names are reported. Putting an existing
        // key again replaces the value but keeps its place, so after the second round the order is
        // still d, n, c, e.
        LinkedHashMap<String, BatchTypeBatchField> fields = new LinkedHashMap<>();
        fields.put("d", batchField("Due", date, "12/31/20"));
        fields.put("n", batchField("Amount", number, "12.5"));
        fields.put("c", batchField("Fee", currency, "$3.00"));
        // An empty value on a typed field passes without being parsed.
        fields.put("e", batchField("Note", date, ""));
        assertDoesNotThrow(() -> BatchFieldDefinitionValidation.validateBatchFields(fields, Locale.US));

        // Month 13 does not exist under the US M/d/yy order, and "twelve" is not a number. Fee and
        // Note stay valid, so only Due and Amount are reported, in that order.
        fields.put("d", batchField("Due", date, "13/31/20"));
        fields.put("n", batchField("Amount", number, "twelve"));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> BatchFieldDefinitionValidation.validateBatchFields(fields, Locale.US));
        // the names are joined by a hidden (empty) separator, so the last character is cut
        assertEquals(constant(c, "strings", 0) + "DueAmoun", e.getMessage());
    }

    @Test
    void indexFieldsGoodValuesPassWrongOnesAreRefusedByName() throws Exception {
        String date = constant(IndexFieldDefinitionValidation.class, "STRINGS", 3);
        String required = constant(IndexFieldDefinitionValidation.class, "STRINGS", 9);
        LinkedHashMap<String, IndexFieldDefinition> fields = new LinkedHashMap<>();
        fields.put("a", indexField("Due", date, null, "1/2/21"));
        fields.put("b", indexField("Other", "Text", required, "x"));
        assertDoesNotThrow(() -> IndexFieldDefinitionValidation.validateIndexFields(fields, Locale.US));

        // February 30 must be refused, so the date check cannot roll it over into March. An empty
        // value on a required field is refused as well.
        fields.put("a", indexField("Due", date, null, "2/30/21"));
        fields.put("b", indexField("Other", "Text", required, ""));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> IndexFieldDefinitionValidation.validateIndexFields(fields, Locale.US));
        // "Due" and "Other" joined give the eight characters "DueOther", and the message keeps the
        // first seven.
        assertEquals("DueOthe", e.getMessage());
    }

    @Test
    void singleFieldsValidateThemselves() throws Exception {
        String batchDate = constant(BatchTypeBatchField.class, "strings", 0);
        // A null value passes just like an empty one.
        assertDoesNotThrow(() -> batchField("Due", batchDate, null).Validate());
        // an optional date left blank
        assertDoesNotThrow(() -> batchField("Due", batchDate, "").Validate());
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> batchField("Due", batchDate, "no date").Validate());
        assertEquals(constant(BatchTypeBatchField.class, "strings", 1) + "Due"
                + constant(BatchTypeBatchField.class, "strings", 2) + "no date", e.getMessage());

        // These come from IndexFieldDefinition's own table, not the validator's, so the two
        // classes can use different entries.
        String date = constant(IndexFieldDefinition.class, "strings", 4);
        String required = constant(IndexFieldDefinition.class, "strings", 5);
        // Validate() takes no locale and reads the default locale. The test sets US and restores
        // the previous default in finally, so other tests are unaffected even when an assertion
        // fails.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            assertDoesNotThrow(() -> indexField("Due", date, required, "1/2/21").Validate());
            assertDoesNotThrow(() -> indexField("Due", date, null, "").Validate());
            // For a bad date the message is the field name followed directly by the value.
            assertEquals("Due2/30/21", assertThrows(IllegalArgumentException.class,
                    () -> indexField("Due", date, null, "2/30/21").Validate()).getMessage());
            // A required field with a null value is refused, and the message is the name alone.
            assertEquals("Due", assertThrows(IllegalArgumentException.class,
                    () -> indexField("Due", "Text", required, null).Validate()).getMessage());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    void emptyValuesOfTypedFieldsAreNotParsedButAFieldWithoutTypeIsRefused() throws Exception {
        String number = constant(BatchFieldDefinitionValidation.class, "strings", 7);
        LinkedHashMap<String, BatchTypeBatchField> fields = new LinkedHashMap<>();
        // A null value on a number field is not parsed, so the map passes.
        fields.put("n", batchField("Amount", number, null));
        assertDoesNotThrow(() -> BatchFieldDefinitionValidation.validateBatchFields(fields, Locale.US));

        // Adding a field with no type makes the whole map fail, even though the number field alone
        // passed.
        fields.put("t", batchField("Kind", null, "x"));
        assertThrows(IllegalArgumentException.class,
                () -> BatchFieldDefinitionValidation.validateBatchFields(fields, Locale.US));
    }
}
