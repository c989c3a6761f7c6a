/*
 * Models a sound annotation whose constructor fixes the subtype to SOUND and whose two exported
 * properties hold a sound object, written as an indirect object, and an optional name, written as
 * a PDF name.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class SoundAnnotation extends Annotation {
    public SoundAnnotation() {
        super();
        setAnnotSubType(AnnotationSubType.SOUND);
    }
    
    @ExportedProperty(flags=PdfContext.INDIRECT)
    public final SoundObject getSound() {
        return sound;
    }
    
    public final void setSound(SoundObject newValue) {
        sound = newValue;
    }
    
    @ExportedProperty(flags=PdfContext.NAME | PdfContext.OPTIONAL)
    public final String getName() {
        return name;
    }
    
    public final void setName(String newValue) {
        name = newValue;
    }
    
    /**
     * Returns the static constant computed once when the class loads; the name field itself starts
     * null and is not set from this value.
     */
    public static String defaultName() {
        return defaultNameValue;
    }
    
    private SoundObject sound;
    private String name;
    private static final String defaultNameValue = decode("");
    
    // strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
