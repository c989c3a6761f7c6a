/*
 * Holds an action of type RESET_FORM with a flag set and a list of fields. The flags are exported
 * as a numeric, inheritable value. The fields list is handled in writeCustomProperty, which writes
 * nothing for a null or empty list and otherwise hands the list to the ordinary property writer
 * with the CUSTOM flag cleared.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

@AtalaInternal
public class ResetFormAction extends Action {
    /**
     * The field stays null until setFlags is called, because the constructor does not set it.
     * defaultFlags gives an empty set to start from.
     */
    private EnumSet<FormFlag> flags;
    private OutputIntentList fields;
    
    public ResetFormAction(){
        setS(ActionType.RESET_FORM);
    }
    
    @ExportedProperty(flags = PdfContext.NUMERIC | PdfContext.INHERITABLE, elementClass=FormFlag.class)
    public final EnumSet<FormFlag> getFlags() {
        return flags;
    }
        
    public final void setFlags(EnumSet<FormFlag> flags) {
        // EnumSet.copyOf stores a private copy, so later changes to the caller's set do not show
        // here. A null argument throws NullPointerException.
        this.flags = EnumSet.copyOf(flags);
    }
    
    public static EnumSet<FormFlag> defaultFlags() {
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
        if (key.equals(FIELDS)){
            // A null or empty list returns false without writing anything for this key.
            if (getFields() != null && getFields().size() != 0){
                // Each non-String entry is passed to document.getReference before the list is
                // written, and String entries are skipped.
                for (Object o : getFields())
                    if (!(o instanceof String))
                        document.getReference(o);

                // Copying the context leaves the caller's flags untouched while CUSTOM is removed
                // for this one write.
                context = new PdfContext(context);
                context.setFlags(context.getFlags() & ~PdfContext.CUSTOM);
                return super.writeProperty(key, value, context, written, xref, document);
            }
            
            return false;
        }
        return super.writeCustomProperty(key, value, context, written, xref, document);
    }
    
    private static final String FIELDS = decode("");

    // Reverses the XOR scrambling of the string literals
    private static String decode(String s) {
        final int[] key = {56, 19, 57, 32, 103};
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        return new String(chars).intern();
    }
}
