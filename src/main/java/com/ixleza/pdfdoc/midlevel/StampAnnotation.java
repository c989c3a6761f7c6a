/*
 * Models a stamp annotation with one name property. Both constructors set the STAMP subtype, and
 * the no-argument one takes its name from a fixed key turned into a PdfName2. Whether the property
 * under the third key counts as having an optional value depends on that name.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class StampAnnotation extends MarkupAnnotation {
    
    public StampAnnotation() {
        this(PdfName2.fromString(keys[3]));
    }
    
    /**
     * Stores only the text of the given name, so the argument must be non-null.
     */
    public StampAnnotation(PdfName2 name) {
        this.name = name.getName();
        setAnnotSubType(AnnotationSubType.STAMP);
    }
    
    @Override
    protected boolean hasOptionalValue(String propertyName, Object propertyValue, PdfContext context) {
        // For the third key, an optional value is reported only when the current name equals the
        // second key; every other property goes to the superclass.
        if(propertyName.equals(keys[2]))
            return name.equals(keys[1]);
        return super.hasOptionalValue(propertyName, propertyValue, context);
    }
    
    @ExportedProperty(flags=PdfContext.NAME | PdfContext.OPTIONAL)
    public final String getName() {
        return name;
    }
    
    public final void setName(String newValue) {
        name = newValue;
    }
    
    /**
     * Field initializers run before the constructor body, so both constructors shown replace this
     * initial value.
     */
    String name = keys[0];
    
    private static final String label = decode("");
    private static final String[] keys = {
            decode(""),
            decode(""),
            decode(""),
            decode("") };
    
    // strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
