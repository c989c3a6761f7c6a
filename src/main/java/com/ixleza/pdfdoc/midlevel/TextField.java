package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeInfo;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * A text field.
 */
@AtalaInternal
public class TextField extends PdfFieldBase {
    private String value;
    private PdfStream valueStream;
    private String defaultValue;
    private int maxLen;
    
    public TextField() {
        EnumSet<FieldFlag> fset = this.getFf();
        
        fset.remove(FieldFlag.FILE_SELECT);

        setFf(fset);
    }

    
    @Override
    public void toStream(XrefEntry xref, PdfDocument2 doc) {
        super.toStream(xref, doc);
    }


    @Override
    protected void implementMe() {
    }
    
    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument pdfDocument,
                                                           String name,
                                                           TypeInfo typeInfo,
                                                           PdfContext context,
                                                           Object value) {
       Class tClass = this.getClass();

        if (name.equals("")) {
            return ActionWriter.setStringOrStreamProperty(TypeInfo.fromName(tClass, name),
                                           TypeInfo.fromName(tClass, streamPropertyName),
                                           this,
                                           value);
        }
        
        return super.initializePropertyFromRealizedObject(pdfDocument,
                                                          name,
                                                          typeInfo,
                                                          context,
                                                          value);
    }
        
    // Writes the value entry either as a referenced object or as the string or stream value.
    @Override
    protected boolean writeCustomProperty(String name,
                                          Object value,
                                          PdfContext context,
                                          HashMap<String, PdfAnnotationValue> map,
                                          XrefEntry entry,
                                          PdfDocument2 doc)
                                                throws IOException {
        if (name.equals("")) {
            if (this.value == null && this.valueStream == null) return false;
            ActionWriter.writeName(name, entry, doc);
            if (valueStream != null)
                doc.getReference(valueStream);
            if ((context.getFlags() & PdfContext.INDIRECT) != 0 ||
                doc.hasReference(value))
                writeReferencedObject(value, entry, doc); // for the case when the item is a reference
            else
                ActionWriter.writeObject(this.value != null ? this.value : this.valueStream, 
                                         entry, doc, context);
            return true;
        } else {
            return super.writeCustomProperty(name, value, context, map, entry, doc);
        }
    }

    private static final String streamPropertyName;
    static
    {
        // XOR-decodes the stored property name
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length)
        {
            chars[index] = (char)(chars[index] ^ (index % 5 == 0 ? 0x5d :
                (index % 5 == 1 ? 0x1d :
                (index % 5 == 2 ? 0x69 :
                (index % 5 == 3 ? 0x32 : 0x4c)))));
            ++index;
        }
        streamPropertyName = new String(chars).intern();
    }


    /**
     * Gets the value of the field.
     * 
     * @return A text string with the field value.
     */
    @ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.CUSTOM)
    public final String getV() {
        return value;
    }
    
    /**
     * Sets the field value.
     * If this property is set to a non-null string,it will clear valueStream.
     * 
     * @param value A text string (a byte string) with the field value.
     */
    public final void setV(String value) {
        if (value != null)
            this.valueStream = null;
        this.value = value;
    }

    /**
     * Gets a stream of data representing the value of the field.
     */
    public final PdfStream getVStream() {
        return valueStream;
    }
    
    /**
     * Sets a stream containing the value for the field. If this property is set to
     * a non-null PdfStream, the string value will be set to null.
     * 
     * @param value A PdfStream with the field value.
     */
    public final void setVStream(PdfStream value) {
        if (value != null)
            this.value = null;
        this.valueStream = value;
    }
    
    /**
     * Gets the default value to which field is reset.
     * @return A text string (a byte string) with the field default value.
     */
    @ExportedProperty(flags = PdfContext.OPTIONAL)
    public final String getDV() {
        return defaultValue;
    }
    
    /**
     * Sets the default value to which the field is reset.
     * @param defaultValue A text string (a byte string) with the field default value.
     */
    public final void setDV(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Gets the maxLen size.
     *
     * @return maxLen size, default 0.
     */
    @ExportedProperty(flags = PdfContext.INHERITABLE | PdfContext.OPTIONAL)
    public final int getMaxLen() {
        return maxLen;
    }

    /**
     * Sets the maxLen size.
     */
    public final void setMaxLen(int maxLen) {
        this.maxLen = maxLen;
    }

    public static int defaultMaxLen()
    {
        return 0;
    }
}
