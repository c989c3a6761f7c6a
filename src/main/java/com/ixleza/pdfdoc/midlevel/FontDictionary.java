/*
 * Models a font dictionary whose subtype is fixed at construction and whose optional encoding can
 * take one of several shapes. When reading, initializePropertyFromRealizedObject maps a name value
 * to a matching EncodingName and stores it through setEncoding. initializePdfProperties then
 * clears the encoding if the source dictionary lacks the entry named in lookupNames[2]. When
 * writing, writeCustomProperty emits the key and then a name, the object's own stream form or an
 * indirect reference, depending on the stored type. Property keys come from a static table built
 * once at class load, and subclasses supply getUsefulFontName.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeInfo;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * A dictionary describing a font.
 */
@AtalaInternal
public abstract class FontDictionary extends CryptFilterDictionary {
    /**
     * Set only by the constructor; no setter exists, so the subtype cannot change after
     * construction.
     */
    private FontSubtype subtype;

    /**
     * Only setEncoding assigns this field, and it turns a PdfName2 into its name string before
     * storing.
     */
    private Object encoding /* String || EncodingName || CryptFilterDictionary || PdfStream */ = null;

    protected FontDictionary(FontSubtype subtype) {
        this.subtype = subtype;
    }
    
    @Override
    protected void initializePdfProperties(PdfDocument pdfDocument,
                                           List<TypeInfo> list,
                                           PdfDictionary pdfDictionary,
                                           boolean attachedToDocument,
                                           XrefEntry xref) {
        // The superclass runs first, so the reset below takes effect after any value set during
        // its initialization.
        super.initializePdfProperties(pdfDocument, list, pdfDictionary, attachedToDocument, xref);

        // When the dictionary lacks this entry, reset the encoding to null
        if (!pdfDictionary.getValue().containsKey(new PdfName(lookupNames[2]))) {
            setEncoding(null);
        }
    }

    /**
     * Index 0 is the setEncoding error message, 1 is the key matched on write, 2 is the key
     * checked for presence on load, and 3 is the key matched on read.
     */
    private static final String[] lookupNames;
    static
    {
        // XOR-decodes the stored names
        String[] encoded = { "", "", "", "" };
        String[] names = new String[encoded.length];
        for (int current = 0; current < encoded.length; current++)
        {
            char[] chars = encoded[current].toCharArray();
            int index = 0;
            while (index < chars.length)
            {
                // The XOR key cycles every five characters; for example, index 7 gives 7 % 5 = 2,
                // so that character is XORed with 0x1b.
                chars[index] = (char)(chars[index] ^ (index % 5 == 0 ? 0x74 :
                        (index % 5 == 1 ? 0x39 :
                                (index % 5 == 2 ? 0x1b :
                                        (index % 5 == 3 ? 0x70 : 0x49)))));
                ++index;
            }
            // Interning lets equal decoded names share a single String instance.
            names[current] = new String(chars).intern();
        }
        lookupNames = names;
    }    
    
    @Override
    protected boolean writeCustomProperty(String name, Object value,
                                          PdfContext ctx,
                                          HashMap<String, PdfAnnotationValue> written,
                                          XrefEntry xref,
                                          PdfDocument2 doc)
                                                throws IOException
    { 
        // Returning false when there is no encoding leaves the property unwritten by this method.
        if (name.equals(lookupNames[1])) {
            if (encoding == null) return false;
            // The key is written first, and each branch below then writes exactly one value after
            // it.
            ActionWriter.writeName(name, xref, doc);
            if (encoding instanceof String) {
                ActionWriter.writeName(((String)encoding), xref, doc);
                return true;
            }
            if (encoding instanceof EncodingName) {
                ActionWriter.writeName(((EncodingName)encoding).nameString(), xref, doc);
                return true;
            }
            if (encoding instanceof PdfName2) {
                ((PdfName2)encoding).toStream(xref, doc);
                return true;
            }
            // Dictionaries and streams reach this point and are written as referenced objects.
            if (encoding != null) {
                ActionWriter.writeReferencedObject(encoding, xref, doc);
            }
            return true;
        } else 
            return super.writeCustomProperty(
                                name, value, ctx, written, xref, doc);
    }
    
    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument pdfDocument,
                                                           String name,
                                                           TypeInfo semantics,
                                                           PdfContext context,
                                                           Object value) {
        if (name.equals(lookupNames[3])) {
            String encodingName = null;
            
            if (value instanceof String)
                encodingName = (String)value;
            else 
                if (value instanceof PdfName2)
                    encodingName = ((PdfName2)value).getName();
            
            // A matching EncodingName replaces the raw value. A name that matches nothing passes
            // through unchanged, so a PdfName2 ends up stored as its name string by setEncoding.
            if (encodingName != null && EncodingName.NONE.valueof(encodingName) != null) {
                value = EncodingName.NONE.valueof(encodingName);
            }
            
            // Any other value type makes setEncoding throw IllegalArgumentException. Returning
            // true marks the property as handled.
            setEncoding(value);
            return true;
        }
        return super.initializePropertyFromRealizedObject(pdfDocument,
                                                          name,
                                                          semantics,
                                                          context,
                                                          value);
    }
    
    @ExportedProperty(flags = PdfContext.NAME)
    public final PdfObjectType getType() {
        return PdfObjectType.FONT;
    }

    /**
     * Gets the subtype of the font.
     */
    @ExportedProperty(flags = PdfContext.NAME)
    public final FontSubtype getSubtype() {
        return subtype;
    }

    /**
     * Gets the encoding of a simple font.
     * 
     * @return A string || Encoding name: EncodingName || possibly a dictionary or stream.
     */
    @ExportedProperty(flags = PdfContext.NAME | PdfContext.OPTIONAL | PdfContext.CUSTOM)
    public final Object getEncoding() {
        return encoding;
    }
    
    /**
     * Sets the encoding.
     * 
     * @param encoding An EncodingName || encoding name. 
     * Will throw an <code>IllegalArgumentException</code> if encoding is not one of:
     *      * An encoding String.
     *      * An EncodingName.
     *      * A <code>CryptFilterDictionary</code> instance.
     *      * A <code>PdfName2</code> instance.
     *      * A <code>PdfStream</code> instance.
     *      * null.
     */
    public final void setEncoding(Object encoding) {
        // Null and the four accepted types are stored as given. A PdfName2 is reduced to its name
        // string, and anything else is rejected.
        if (!(encoding instanceof EncodingName) &&
            !(encoding instanceof CryptFilterDictionary) &&
            !(encoding instanceof String) &&
            !(encoding instanceof PdfStream) &&
            encoding != null) {
            if (encoding instanceof PdfName2)
                this.encoding = ((PdfName2)encoding).getName();
            else
                throw new IllegalArgumentException(lookupNames[0]);
        } else {
            this.encoding = encoding;
        }
    }
    
    public abstract String getUsefulFontName();
}
