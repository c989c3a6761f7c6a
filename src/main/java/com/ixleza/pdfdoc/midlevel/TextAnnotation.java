/*
 * Models a text annotation. Every constructor runs the no-argument one, which sets the TEXT
 * subtype, and the others then fill contents and title through inherited setters. It adds an open
 * flag, an optional name that starts at a class constant, and state and state-model strings that
 * are exported only for version 1.5.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class TextAnnotation extends MarkupAnnotation {
    
    public TextAnnotation() {
        setAnnotSubType(AnnotationSubType.TEXT);
    }
    
    /**
     * Chaining to this() first means the subtype is set before contents and title.
     */
    public TextAnnotation(String contents, String title) {
        this();
        setContents(contents);
        setT(title);
    }
    
    /**
     * Delegates with a null title, so only the contents is set.
     */
    public TextAnnotation(String contents) {
        this(contents, null);
    }
    
    @ExportedProperty(flags=PdfContext.OPTIONAL)
    public final boolean getOpen() {
        return open;
    }
    
    public final void setOpen(boolean newValue) {
        open = newValue;
    }
    
    /**
     * Matches the field's own starting value, since open begins false.
     */
    public static boolean defaultOpen() {
        return false;
    }
    
    @ExportedProperty(flags=PdfContext.NAME | PdfContext.OPTIONAL)
    public final String getName() {
        return name;
    }
    
    public final void setName(String newValue) {
        name = newValue;
    }
    
    // 1.5 properties
    @ExportedProperty(flags=PdfContext.OPTIONAL, version=1.5)
    public final String getState() {
        return state;
    }
    
    public final void setState(String newValue) {
        state = newValue;
    }
    
    @ExportedProperty(flags=PdfContext.OPTIONAL, version=1.5)
    public final String getStateModel() {
        return stateModel;
    }
    
    public final void setStateModel(String newValue) {
        stateModel = newValue;
    }
    
    private static final String defaultNameValue = decode("");
    
    private boolean open;
    /**
     * Starts at the default constant rather than null, so a new annotation has that name until
     * setName changes it.
     */
    private String name = defaultNameValue;
    /**
     * Both stay null until set.
     */
    private String state, stateModel;
    
    // strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
    
}
