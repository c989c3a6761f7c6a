/*
 * Models square and circle annotations in one class, with a flag that picks the subtype. The
 * interior color can be held in two forms, a Color or a raw number array, and a flag records which
 * form is in use: setIC clears it, while setICArray, the constructors and reading an array from a
 * file set it. When writing, the custom-property hook chooses between these forms and skips empty
 * rectangle differences. When reading, the property hook keeps a numeric array from the file and
 * marks the color as initialized.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeInfo;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;

@AtalaInternal
public class SquareCircleAnnotation extends MarkupAnnotation {
    
    // border effects
    private BorderStyle borderEffect = null;
    
    // rectangle differrences
    private Rectangle2D.Float rectDifferences = new Rectangle2D.Float(0,0,0,0);
    
    
    /**
     * The subtype comes from setDrawAsEllipse, and the array form starts switched on even though
     * no array exists yet.
     */
    protected SquareCircleAnnotation(Rectangle2D.Float initialRect, boolean drawAsEllipse) {
        super();
        setRect(initialRect);
        setDrawAsEllipse(drawAsEllipse);
        setUseICArray(true);
    }
    
    public SquareCircleAnnotation(Rectangle2D.Float initialRect) {
        this(initialRect, false);
        setUseICArray(true);
    }
    
    /**
     * Starts with a zero-sized rectangle at the origin and the square subtype.
     */
    public SquareCircleAnnotation() {
        this(new Rectangle2D.Float(0,0,0,0), false);
    }
    
    @Override
    protected boolean writeCustomProperty(String name, Object value, PdfContext context, HashMap<String, PdfAnnotationValue> otherProperties, XrefEntry reference, PdfDocument2 doc) throws IOException {
        // In array form, a missing array returns false so nothing is written for this key;
        // otherwise the name and then the array are written. In color form, the flag argument is
        // true only when alpha is non-zero, and the default color has alpha 0.
        if(name.equals(keys[0])) {
            boolean useIC = getUseICArray();

            if(useIC) {
                if(icArray == null)
                    return false;
                
                ActionWriter.writeName(name, reference, doc);
                ActionWriter.writeArray(icArray, reference, doc, context);
                return true;
            }
            
            return ActionWriter.writeColorOptional(name, this.ic, reference, doc, this.ic.getAlpha() != 0, context);
        }
                
        if(name.equals(keys[2])) {
            // Rectangle2D.isEmpty is true when width or height is zero or less, so the default
            // (0,0,0,0) and, for example, (1,1,0,2) are both skipped.
            if(rectDifferences.isEmpty())
                return false;
            
            // Prints the second key straight to the writer, then writes the rectangle after it.
            doc.getWriter().print(keys[1]);
            ActionWriter.rectangleFloatWriter(rectDifferences, reference, doc, context);
            
            return true;
        }
        
        return super.writeCustomProperty(name, value, context, otherProperties, reference, doc);
    }
    
    @Override
    protected void initializeProperty(PdfDocument pdfDoc, String propertyName, TypeInfo typeInfo, PdfContext context, PdfObject item, boolean indirect, PdfDictionary dictionary, XrefEntry dictionaryRef) {
        // Only an array whose items convert to doubles is kept; any other value, or a failed
        // conversion, falls through to the superclass.
        if(propertyName.equals(keys[3])) {
            // a numeric array is kept as the IC array and marks IC as initialized
            Object obj = ActionWriter.fromFilePdfObject(pdfDoc, item, indirect, dictionaryRef);
            if(obj instanceof Object[]) {
                double[] components  = ActionWriter.doubleArrayFromArrayOfPdfNumber(obj);
                if(components != null) {
                    icArray = components;
                    setUseICArray(true);
                    initializedIc = true;
                    return;
                }
            }
        }
        super.initializeProperty(pdfDoc, propertyName, typeInfo, context, item, indirect, dictionary, dictionaryRef);
    }
    
    public final boolean getDrawAsEllipse() {
        return drawAsEllipse;
    }
    
    /**
     * Keeps the flag and the annotation subtype in step: true gives CIRCLE and false gives SQUARE.
     */
    public final void setDrawAsEllipse(boolean value) {
        drawAsEllipse = value;
        setAnnotSubType(value ? AnnotationSubType.CIRCLE : AnnotationSubType.SQUARE);
    }
    
    @ExportedProperty(flags=PdfContext.OPTIONAL | PdfContext.CUSTOM, version=1.4)
    public final Color getIC() {
        return ic;
    }
    
    // setting IC turns off the array form, so the color is written instead of the array.
    public final void setIC(Color newColor) {
        ic = newColor;
        setUseICArray(false);
    }
    
    // setting the array turns on the array form.
    public final double[] getICArray() {
        return icArray;
    }
    
    public final void setICArray(double[] newValue) {
        icArray = newValue;
        setUseICArray(true);
    }
    
    public final boolean getUseICArray() {
        return useIcArray;
    }
    
    public final void setUseICArray(boolean value) {
        useIcArray = value;
    }
    
    /**
     * True only after initializeProperty has read a numeric array from a file; nothing shown sets
     * it back to false.
     */
    public final boolean getInitializedIC() {
        return initializedIc;
    }
    
    private boolean initializedIc;
    
    // border effects
    @ExportedProperty(flags=PdfContext.OPTIONAL, version=1.5)
    public final BorderStyle getBE() {
        return borderEffect;
    }
    
    public final void setBE(BorderStyle value) {
        borderEffect = value;
    }
    
    @ExportedProperty(flags=PdfContext.OPTIONAL | PdfContext.CUSTOM, version=1.5)
    public final Rectangle2D.Float getRD() {
        return rectDifferences;
    }
    
    public final void setRD(Rectangle2D.Float newDiffs) {
        rectDifferences = newDiffs;
    }
    
    private boolean drawAsEllipse = false;
    
    /**
     * Package-visible and defaults to fully transparent black, whose zero alpha is what the writer
     * tests.
     */
    Color ic = new Color(0,0,0,0);
    private boolean useIcArray;
    
    private double[] icArray;
    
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
                    key = 67;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
