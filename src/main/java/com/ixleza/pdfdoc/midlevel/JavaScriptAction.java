/*
 * Holds an action of type JAVA_SCRIPT whose script is kept either as a plain string or as a
 * stream. When writing, writeCustomProperty handles the JS key by writing the key name and then
 * the stream as a referenced object, or else the string, and throws if neither is set. When
 * reading, initializeProperty resolves the value, following an indirect reference and taking the
 * resolved object's xref entry. It then fills the string or stream field according to the resolved
 * object's type. Every other key goes to the parent class on both paths.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeInfo;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class JavaScriptAction extends Action  {
    private String js;
    private PdfStream jsStream;
    
    public JavaScriptAction() {
        super();
        setS(ActionType.JAVA_SCRIPT);
    }

    public JavaScriptAction(String js) {
        this();
        setJS(js);
    }
    
    @Override
    protected boolean writeCustomProperty(String key, Object value, PdfContext context, HashMap<String, PdfAnnotationValue> written, XrefEntry xref, PdfDocument2 document) throws IOException
    {
        if (key.equals(JS)) {
            ActionWriter.writeName(key, xref, document);
            // The stream wins when both fields are set, so the string is then ignored on output.
            if (getJSStream() != null) {
                ActionWriter.writeReferencedObject(getJSStream(), xref, document);
                return true;
            } else if (getJS() != null) {
                ActionWriter.stringWriter(getJS(), xref, document, new PdfContext());
                return true;
            } else 
                throw new PdfException(NO_JAVASCRIPT_DATA);
        }
        return super.writeCustomProperty(key, value, context, written, xref, document);            
    }

    @Override
    protected void initializeProperty(PdfDocument doc, String key, TypeInfo actualType, PdfContext context, PdfObject value, boolean inheritable, PdfDictionary parent, XrefEntry xref) {
        if (key.equals(JS_READ_KEY))
        {
            // The dereference call reports the resolved object's xref entry through the
            // AtomicReference. The entry is read back so that the conversions below use the entry
            // the object actually came from.
            AtomicReference<XrefEntry> xrefRef = new AtomicReference<XrefEntry>(xref);
            PdfObject pdfObject = doc.dereferenceFileObjectIfNeeded(value, xrefRef);
            xref = xrefRef.get();
            
            PdfStream jsStream;
            
            try{
                // A STRING fills js and a STREAM fills jsStream. A value of any other type leaves
                // both fields as they were.
                if (pdfObject.getType() == ObjectType.STRING)
                    setJS((String)ActionWriter.fromFilePdfObject(doc, pdfObject, null, true, xref));
            } catch (PdfException e) {
                throw e;
            }
            try{
                if (pdfObject.getType() == ObjectType.STREAM)
                {
                    jsStream = (PdfStream)(ActionWriter.fromFilePdfObject(doc, pdfObject, PdfStream.class, true, xref));
                    setJSStream(jsStream);
                }
            } 
            catch (PdfException e) {
                throw e;
            }

        }
        else
        super.initializeProperty(doc, key, actualType, context, value, inheritable, parent, xref);
    }
    
    private static final String JS = decode("");
    private static final String NO_JAVASCRIPT_DATA = decode("");
    private static final String JS_READ_KEY = decode("");
    
    // Reverses the XOR scrambling of the string literals
    private static String decode(String s) {
        final int[] key = {74, 55, 94, 68, 105};
        char[] chars = s.toCharArray();
        // Each character is XORed with key[i % 5], so the key repeats every five characters and
        // the character at index 7 uses key[2].
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        return new String(chars).intern();
    }
    
    @ExportedProperty(flags = PdfContext.CUSTOM)
    public final String getJS() {
        return js;
    }

    public final void setJS(String js) {
        this.js = js;
    }

    public final PdfStream getJSStream() {
        return jsStream;
    }

    public final void setJSStream(PdfStream jsStream) {
        this.jsStream = jsStream;
    }        
}
