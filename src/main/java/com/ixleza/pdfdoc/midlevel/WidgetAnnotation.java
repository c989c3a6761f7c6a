/*
 * Models a form widget annotation that also carries form-field data: field type, names, flags,
 * default appearance and style, quadding and a rich value. The reading and writing hooks handle
 * two special properties: one realized value is routed to a string-or-stream pair of properties,
 * and the rich value is written from whichever of its two forms is set. The rich value setters
 * keep at most one of the string and stream forms non-null. The full field name is built by
 * walking parent links while each parent is a FormFieldParent, prefixing each non-empty T with a
 * dot separator.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.internals.reflection.TypeInfo;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

@AtalaInternal
public class WidgetAnnotation extends Annotation {
    
    @ExportedProperty(flags=PdfContext.OPTIONAL)
    public final AppearanceCharacteristics getMK() {
        return appearanceCharacteristics;
    }
    
    public final void setMK(AppearanceCharacteristics newValue) {
        appearanceCharacteristics = newValue;
    }
    
    /**
     * The only exported property here without the OPTIONAL flag.
     */
    @ExportedProperty(flags=PdfContext.INHERITABLE | PdfContext.NAME)
    public final FieldType getFT() {
        return fieldType;
    }
    
    public final void setFT(FieldType newValue) {
        fieldType = newValue;
    }
    
    @ExportedProperty(flags=PdfContext.NAME | PdfContext.OPTIONAL)
    public final HighlightMode getH() {
        return highlighting;
    }
    
    public final void setH(HighlightMode newValue) {
        highlighting = newValue;
    }
    
    public static HighlightMode defaultH() {
        return HighlightMode.I;
    }
    
    public WidgetAnnotation() {
        setAnnotSubType(AnnotationSubType.WIDGET);
        setH(HighlightMode.I);
    }
    
    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument doc, String propertyName, TypeInfo typeInfo, PdfContext context, Object value) {
        Class cls = this.getClass();
        // The two property descriptors are looked up by name on the runtime class, so a subclass
        // instance resolves them against its own type.
        if(propertyName.equals(keys[0])) {
            return ActionWriter.setStringOrStreamProperty(TypeInfo.fromName(cls, keys[2]), TypeInfo.fromName(cls, keys[1]), this, value);
        }
        return super.initializePropertyFromRealizedObject(doc, propertyName, typeInfo, context, value);
    }
    
    
    
    @Override
    protected boolean writeCustomProperty(String name, Object value, PdfContext context, HashMap<String, PdfAnnotationValue> otherProperties, XrefEntry referenceEntry, PdfDocument2 doc) throws IOException {
        
        // Returns false and writes nothing when neither rich value form is set; after the name, it
        // writes the string if present, otherwise the stream.
        if(name.equals(keys[3])) {
            if(getRV() == null && getRVStream() == null) {
                return false;
            }
            ActionWriter.writeName(name, referenceEntry, doc);
            // obtain the stream's reference before the value is written
            if(getRVStream() != null) {
                doc.getReference(getRVStream());
            }
            Object obj = getRV();
            if(obj == null) {
                obj = getRVStream();
            }
            ActionWriter.writeObject(obj, referenceEntry, doc, context);
            return true;
        }
        
        return super.writeCustomProperty(name, value, context, otherProperties, referenceEntry, doc);
    }
    
    @Override
    public CryptFilterDictionary loadParent() { return getParent(); }
    
    @ExportedProperty(flags=PdfContext.OPTIONAL | PdfContext.INDIRECT)
    public final CryptFilterDictionary getParent() { return parent; }
    public final void setParent(CryptFilterDictionary newValue) { parent = newValue; }
    
    @ExportedProperty(flags=PdfContext.OPTIONAL)
    public final String getT() {
        return fieldName;
    }
    
    public final void setT(String newValue) {
        fieldName = newValue;
    }
    
    @ExportedProperty(flags=PdfContext.OPTIONAL, version=1.3)
    public final String getTU() {
        return alternateFieldName;
    }
    
    public final void setTU(String newValue) {
        alternateFieldName = newValue;
    }
    
    @ExportedProperty(flags=PdfContext.OPTIONAL, version=1.3)
    public final String getTM() {
        return mappingName;
    }
    
    public final void setTM(String newValue) {
        mappingName = newValue;
    }
    
    /**
     * Returns the stored set itself, not a copy.
     */
    @ExportedProperty(flags = PdfContext.NUMERIC | PdfContext.INHERITABLE | PdfContext.OPTIONAL, elementClass=FieldFlag.class)
    public final EnumSet<FieldFlag> getFf() { return flags; }
    
    /**
     * Null resets to an empty set. Otherwise a copy is taken, so later changes to the caller's set
     * do not reach this field, and every flag outside getLegalFlags is dropped: with legal {A, B},
     * input {A, C} becomes {A}.
     */
    public final void setFf(EnumSet<FieldFlag> newValue) {
        // check set is legal, get a copy
        if(newValue == null) { flags = EnumSet.noneOf(FieldFlag.class); return; }
        else {
            // enforce legal flags
            EnumSet<FieldFlag> copy = EnumSet.copyOf(newValue);
            EnumSet<FieldFlag> legal = getLegalFlags();
            EnumSet<FieldFlag> illegal = EnumSet.complementOf(legal);
            copy.removeAll(illegal);
            flags = copy;
        }
    }
    
    public static EnumSet<FieldFlag> defaultFf() {
        return EnumSet.noneOf(FieldFlag.class);
    }
    
    /**
     * Subclasses can override this to narrow which flags setFf keeps; here every flag from
     * FieldFlag.all() is allowed.
     */
    protected EnumSet<FieldFlag> getLegalFlags() {
        return FieldFlag.all();
    }
    
    @ExportedProperty(flags=PdfContext.INHERITABLE | PdfContext.OPTIONAL)
    public final String getDA() {
        return defaultAppearance;
    }
    
    public final void setDA(String newValue) {
        defaultAppearance = newValue;
    }
    
    @ExportedProperty(flags=PdfContext.OPTIONAL, version=1.5)
    public final String getDS() {
        return defaultStyle;
    }
    
    public final void setDS(String newValue) {
        defaultStyle = newValue;
    }
    
    @ExportedProperty(flags=PdfContext.NUMERIC | PdfContext.OPTIONAL)
    public final Quadding getQ() {
        return quadding;
    }
    
    public final void setQ(Quadding newValue) {
        quadding = newValue;
    }
    
    /**
     * Default reported for Q, while the quadding field itself starts null.
     */
    public static Quadding defaultQ() {
        return Quadding.LEFT_JUSTIFIED;
    }
    
    @ExportedProperty(flags=PdfContext.OPTIONAL | PdfContext.CUSTOM, version=1.5)
    public final String getRV() {
        return richValue;
    }
    
    /**
     * A non-null string clears the stream; passing null leaves any stream in place.
     */
    public final void setRV(String newValue) {
        richValue = newValue;
        if(richValue != null && richValueStream != null)
            richValueStream = null;
    }
    
    public final PdfStream getRVStream() {
        return richValueStream;
    }
    
    /**
     * Mirror of setRV: a non-null stream clears the string, and null leaves the string in place.
     */
    public final void setRVStream(PdfStream newValue) {
        richValueStream = newValue;
        if(richValueStream != null && richValue != null)
            richValue = null;
    }
    
    private AppearanceCharacteristics appearanceCharacteristics;
    private CryptFilterDictionary parent;
    private String fieldName;
    private String alternateFieldName;
    private String defaultAppearance;
    private String mappingName;
    private String defaultStyle;
    /**
     * Starts empty, matching defaultFf.
     */
    private EnumSet<FieldFlag> flags = EnumSet.noneOf(FieldFlag.class);
    private String richValue;
    private PdfStream richValueStream;
     
    private Quadding quadding;
    private FieldType fieldType;
    private HighlightMode highlighting = HighlightMode.I;
    
    /**
     * For example, widget T "c", parent T "a" and grandparent T "b" give "b.a.c"; a widget with no
     * T under parent "a" gives just "a".
     */
    public String getFieldFullName() {
        return buildFieldFullName(this);
    }
    
    // builds the dot-separated name from this field and its parents
    private static String buildFieldFullName(WidgetAnnotation widget) {
        StringBuilder sb = new StringBuilder();
        appendFieldName(widget, sb);
        return sb.toString();
    }
    
    private static void appendFieldName(WidgetAnnotation widget, StringBuilder sb) {
        // A null or empty T adds nothing here, and the walk goes on only if casting the parent to
        // FormFieldParent gives non-null.
        if(widget.getT() != null && widget.getT().length() > 0) {
            sb.append(widget.getT());
        }
        
        FormFieldParent field = TypeCast.as(widget.getParent(), FormFieldParent.class);
        if(field != null)
            appendParentFieldName(field, sb);
    }
    
    private static void appendParentFieldName(FormFieldParent parent, StringBuilder sb) {
        
        // Each step prepends: "c" becomes ".c" and then "a.c", so a dot is added only when
        // something already follows.
        if(sb.length() > 0) {
            sb.insert(0, '.');
        }
         
        if(parent.getT() != null && parent.getT().length() > 0) {
            sb.insert(0, parent.getT());
        }
        
        // Recursion ends at the first ancestor that is not a FormFieldParent.
        FormFieldParent grandparent = TypeCast.as(parent.getParent(), FormFieldParent.class);
        if(grandparent != null)
            appendParentFieldName(grandparent, sb);
    }
    
    private static final String[] keys = {
            decode(""),
            decode(""),
            decode(""),
            decode("") };
    
    // strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {
        // Each position's key comes from its index modulo five, and intern makes equal decoded
        // strings share one instance.
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
    
}
