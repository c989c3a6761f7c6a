/*
 * Holds the normal, rollover and down appearances of an annotation, each either as a PdfStream2 or
 * as a dictionary. While a document is read, getSuggestedType picks a class for these entries from
 * the file object, and initializePropertyFromRealizedObject passes the realized value to the
 * matching stream or dictionary setter. While it is written, writeCustomProperty emits whichever
 * form is set. Each setter clears the other form of the same appearance, so at most one of each
 * pair is non-null at a time.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeInfo;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

/**
 * PDF dictionary describing appearance stream objects for an annotation.
 */
@AtalaInternal
public class PdfAppearanceDictionary extends CryptFilterDictionary
{
    /**
     * Each of these three pairs with the dictionary field of the same appearance below; the
     * setters keep at most one of each pair non-null.
     */
    private PdfStream2 normalStream = null;
    private PdfStream2 downStream = null;
    private PdfStream2 rolloverStream = null;

    private CryptFilterDictionary normalDict = null;
    private CryptFilterDictionary downDict = null;
    private CryptFilterDictionary rolloverDict = null;

    @Override
    protected Class<?> getSuggestedType(PdfDocument pdfDoc, String property, TypeInfo semantics, PdfObject source, PdfDictionary fileObj, XrefEntry xref) {
        // For the names matched here, the type comes from the object itself rather than from the
        // base class's rules.
        if (property.equals("")
            || property.equals("")
            || property.equals(""))
        {
            // The source may be a reference, so it is resolved first; a source that resolves to
            // null yields no suggested type.
            PdfObject obj = pdfDoc.dereferenceFileObjectIfNeeded(source);
            if (obj == null)
                return null;
            // Only a dictionary gets a suggested class, which the factory derives from the
            // dictionary's own contents; any other object type returns null here.
            if (obj.getType() == ObjectType.DICTIONARY)
                return PdfObjectFactory.objectTypeFromFilePdfDict(pdfDoc, (PdfDictionary)obj, null, xref);
            else
                return null;
        }
        return super.getSuggestedType(pdfDoc, property, semantics, source, fileObj, xref);
    }

    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument pdfDoc, String property, TypeInfo semantics, PdfContext context, Object value) {
        if (property.equals("")
            || property.equals("")
            || property.equals(""))
        {
            // Going through the setters also clears the other form of the same appearance, so a
            // later realized value replaces an earlier one of either form.
            if (value instanceof PdfStream2) {
                if (property.equals("")) {
                    this.setN((PdfStream2)value);
                }
                else if (property.equals("")) {
                    this.setR((PdfStream2)value);
                }
                else if (property.equals("")) {
                    this.setD((PdfStream2)value);
                }
                return true;
            }
            else if (value instanceof CryptFilterDictionary) {
                if (property.equals("")) {
                    this.setNDict((CryptFilterDictionary)value);
                }
                else if (property.equals("")) {
                    this.setRDict((CryptFilterDictionary)value);
                }
                else if (property.equals("")) {
                    this.setDDict((CryptFilterDictionary)value);
                }
                return true;
            }
            // A value that is neither a stream nor a dictionary is reported as not handled rather
            // than passed on to the base class.
            return false;
        }
        return super.initializePropertyFromRealizedObject(pdfDoc, property, semantics, context, value);
    }


    /**
     * Writes the stream form of an appearance entry if present, otherwise
     * its dictionary form. A missing normal appearance is an error; a
     * missing rollover or down appearance writes nothing.
     */
    @Override
    protected boolean writeCustomProperty(String property, Object value, PdfContext context, HashMap<String,PdfAnnotationValue> appearanceDictValues, XrefEntry xref, PdfDocument2 pdfDoc)
         throws IOException
    {
        if (property.equals("")) {
            if (this.normalStream != null) {
                // The child context inherits the caller's context and default value, then gains
                // INDIRECT and loses CUSTOM. For example, flags CUSTOM | OPTIONAL become INDIRECT
                // | OPTIONAL before the base writer runs.
                PdfContext childContext = new PdfContext(context, context.getDefaultValue());
                childContext.setFlags((childContext.getFlags() | PdfContext.INDIRECT) &
                                      ~PdfContext.CUSTOM);
                return super.writeProperty(property, this.normalStream, childContext,
                                     appearanceDictValues, xref, pdfDoc);
            }
            else if (this.normalDict != null) {
                PdfContext childContext = new PdfContext(context, context.getDefaultValue());
                childContext.setFlags((childContext.getFlags() | PdfContext.INDIRECT) &
                                      ~PdfContext.CUSTOM);
                return super.writeProperty(property, this.normalDict, childContext,
                                     appearanceDictValues, xref, pdfDoc);
            }
            else {
                // Reached only when neither setN nor setNDict has stored a value.
                throw new PdfException(lookupStrings[1]);
            }
        }
        if (property.equals("")) {
            // With neither rollover form set, control falls through to return false to the caller
            // instead of throwing.
            if (this.rolloverStream != null) {
                PdfContext childContext = new PdfContext(context, context.getDefaultValue());
                childContext.setFlags((childContext.getFlags() | PdfContext.INDIRECT) &
                                      ~PdfContext.CUSTOM);
                return super.writeProperty(property, this.rolloverStream, childContext,
                                        appearanceDictValues, xref, pdfDoc);
            }
            else if (this.rolloverDict != null) {
                PdfContext childContext = new PdfContext(context, context.getDefaultValue());
                childContext.setFlags((childContext.getFlags() | PdfContext.INDIRECT) &
                                      ~PdfContext.CUSTOM);
                return super.writeProperty(property, this.rolloverDict, childContext,
                                        appearanceDictValues, xref, pdfDoc);
            }
            return false;
        }
        if (property.equals("")) {
            // Handled the same way as rollover: the stream form is tried first, then the
            // dictionary form, then false.
            if (this.downStream != null) {
                PdfContext childContext = new PdfContext(context, context.getDefaultValue());
                childContext.setFlags((childContext.getFlags() | PdfContext.INDIRECT) &
                                      ~PdfContext.CUSTOM);
                return super.writeProperty(property, this.downStream, childContext,
                                        appearanceDictValues, xref, pdfDoc);
            }
            else if (this.downDict != null) {
                PdfContext childContext = new PdfContext(context, context.getDefaultValue());
                childContext.setFlags((childContext.getFlags() | PdfContext.INDIRECT) &
                                      ~PdfContext.CUSTOM);
                return super.writeProperty(property, this.downDict, childContext,
                                        appearanceDictValues, xref, pdfDoc);
            }
            return false;
        }
        // Any property not handled above is an error, and the message places the property name
        // between two stored strings.
        throw new PdfException(lookupStrings[2] + property + lookupStrings[0]);
    }

    // Restores a string stored in XOR-encoded form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] lookupStrings = new String[] {
        decode(""),
        decode(""),
        decode(""),
    };

    /**
     * the stream used to draw the appearance when the annotation is not
     * interacted with
     */
    @ExportedProperty(flags = PdfContext.CUSTOM)
    public final PdfStream2 getN() {
        return this.normalStream;
    }

    /**
     * Replacing the stream drops any dictionary form set by setNDict, so writeCustomProperty never
     * has both forms to choose between.
     */
    public final void setN(PdfStream2 value) {
        this.normalStream = value;
        this.normalDict = null;
    }

    /**
     * the stream used to draw the appearance when the annotation is hovered
     * over.
     */
    @ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.CUSTOM)
    public final PdfStream2 getR() {
        return this.rolloverStream;
    }

    /**
     * Drops any rollover dictionary, keeping only one rollover form.
     */
    public final void setR(PdfStream2 value) {
        this.rolloverStream = value;
        this.rolloverDict = null;
    }
    /**
     * the stream used to draw the appearance when the annotation is clicked.
     */
    @ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.CUSTOM)
    public final PdfStream2 getD() {
        return this.downStream;
    }

    /**
     * Drops any down dictionary, keeping only one down form.
     */
    public final void setD(PdfStream2 value) {
        this.downStream = value;
        this.downDict = null;
    }

    /**
     * Returns null whenever the normal appearance was last set through setN, even if a dictionary
     * had been set before.
     */
    public final CryptFilterDictionary getNDict() {
        return this.normalDict;
    }

    /**
     * Setting a dictionary discards any normal stream, so a later getN returns null.
     */
    public final void setNDict(CryptFilterDictionary value) {
        this.normalDict = value;
        this.normalStream = null;
    }

    public final CryptFilterDictionary getDDict() {
        return this.downDict;
    }

    /**
     * Discards any down stream, so getD then returns null.
     */
    public final void setDDict(CryptFilterDictionary value) {
        this.downDict = value;
        this.downStream = null;
    }

    public final CryptFilterDictionary getRDict() {
        return this.rolloverDict;
    }

    /**
     * Discards any rollover stream, so getR then returns null.
     */
    public final void setRDict(CryptFilterDictionary value) {
        this.rolloverDict = value;
        this.rolloverStream = null;
    }


}
