/*
 * Holds an action of type SUBMIT_FORM that carries a target file specification, a flag set and a
 * list of fields. The URI constructor builds a new FileSpecification, sets its file system from a
 * constant and stores the normalized URI text as its F value. In writeCustomProperty, a null or
 * empty fields list writes nothing and returns false. Otherwise, each non-String entry is first
 * passed to document.getReference, and the list then goes to super.writeProperty.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.net.URI;
import java.util.EnumSet;
import java.util.HashMap;

@AtalaInternal
public class SubmitFormAction extends Action {
    private FileSpecification file;
    /**
     * The field starts as an empty set, and setFlags throws on null before assigning. The field
     * therefore never holds null.
     */
    private EnumSet<FormFlag> flags = EnumSet.noneOf(FormFlag.class);
    private OutputIntentList fields;
    
    public SubmitFormAction() {
        super();
        setS(ActionType.SUBMIT_FORM);
    }
    
    public SubmitFormAction(URI asciiEncodedLocation) {
        this();
        setF(new FileSpecification());
        getF().setFS(FILE_SYSTEM);
        getF().setF(asciiEncodedLocation.normalize().toString());
    }
    
    @ExportedProperty
    public final FileSpecification getF() {
        return file;
    }

    public final void setF(FileSpecification file) {
        this.file = file;
    }

    @ExportedProperty(flags = PdfContext.NUMERIC | PdfContext.INHERITABLE, elementClass=FormFlag.class)
    public EnumSet<FormFlag> getFlags() {
        return flags;
    }

    public final void setFlags(EnumSet<FormFlag> flags) {
        // EnumSet.copyOf keeps a separate copy of the caller's set.
        this.flags = EnumSet.copyOf(flags);
    }
    
    public static final EnumSet<FormFlag> defaultFlags() {
        return EnumSet.noneOf(FormFlag.class);
    }
    
    
    
    @ExportedProperty(flags = PdfContext.CUSTOM)
    public final OutputIntentList getFields() {
        return fields;
    }

    public final void setFields(OutputIntentList fields) {
        this.fields = fields;
    }
    
    @Override
    protected boolean writeCustomProperty(String key, Object value, PdfContext context, HashMap<String, PdfAnnotationValue> written, XrefEntry xref, PdfDocument2 document) throws IOException
    {
        if (key.equals(FIELDS)) {
            // Nothing is written and false is returned when the list is null or has no entries.
            if (getFields() != null && getFields().size() != 0) {
                for (Object o : getFields())
                    if (!(o instanceof String))
                        document.getReference(o);
                
                context.setDefaultValue(context.getFlags() & ~PdfContext.CUSTOM);
                return super.writeProperty(key, value, context, written, xref, document);
            }
            
            return false;
        }
        
        return super.writeCustomProperty(key, value, context, written, xref, document);
    }

    private static final String FILE_SYSTEM = decode("");
    private static final String FIELDS = decode("");

    // Reverses the XOR scrambling of the string literals
    private static String decode(String s) {
        final int[] key = {44, 40, 3, 19, 94};
        char[] chars = s.toCharArray();
        // Each character is XORed with key[i % 5], which repeats the five-value key across longer
        // strings.
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        return new String(chars).intern();
    }
}
