/*
 * Models an ICC-based colour space stream: a component count, an alternate device colour space, an
 * optional range array and optional metadata, on top of the stream data inherited from PdfStream.
 * initializeFromPdfDictionary copies the stream fields from a parsed dictionary, reads the
 * component count, derives a matching alternate through resolveAlternate, and then lets an
 * explicit alternate entry override it. setN keeps the same coupling, so calling it after
 * setAlternate replaces the alternate chosen earlier. equals and hashCode use the same four
 * properties, and equals also requires rawStreamHashesMatch to succeed.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.Arrays;

@AtalaInternal
public class IccBasedColorSpace extends PdfStream implements ColorSpaceSource {

    // standard properties
    private int components = 1;
    /**
     * Matches the default of one component; resolveAlternate keeps the two in step whenever the
     * count changes.
     */
    private ColorSpaceType alternate = ColorSpaceType.DEVICE_GRAY;
    private double[] range = null;

    // optional standard - PDF 1.4
    private PdfStream metadata = null;

    @Override
    public void toStream(XrefEntry re, PdfDocument2 doc) {
        super.toStream(re, doc);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (!(o instanceof IccBasedColorSpace)) return false;
        IccBasedColorSpace iccb = (IccBasedColorSpace)o;
        // Metadata is compared by reference, not by content, while Arrays.equals treats two null
        // ranges as equal.
        return (this.components == iccb.components) &&
               (this.alternate == iccb.alternate) &&
               Arrays.equals(this.range, iccb.range) &&
               (this.metadata == iccb.metadata) && rawStreamHashesMatch(iccb);
    }

    @Override
    public int hashCode() {
        return components + alternate.value() + Arrays.hashCode(range) +
               (metadata != null? metadata.hashCode() : 0);
    }

    @Override
    public void initializeFromPdfDictionary(CryptFilterDictionary dict) {
        // Only a PdfStream source carries stream data; any other dictionary leaves this object's
        // stream fields as they were, but its extra entries are still read below.
        if (dict instanceof PdfStream) {
            PdfStream strm = (PdfStream)dict;
            this.setDecodeParms(strm.getDecodeParms());
            this.setF(strm.getF());
            this.setFDecodeParms(strm.getFDecodeParms());
            this.setFFilter(strm.getFFilter());
            this.setFilter(strm.getFilter());
            this.setStream(strm.getStream());
            this.setLength(strm.getLength());
            this.setOffset(strm.getOffset());
        }
        PdfNumber2 comp = (PdfNumber2)dict.getExtraEntries().get("");
        // A missing entry counts as one component.
        this.components = comp != null? comp.getIValue() : 1;
        // Must run before the alternate lookup, because it overwrites alternate; for example N=4
        // yields DEVICE_CMYK unless the dictionary names another space.
        resolveAlternate();
        // check to see if we have an alternate, if so, use it
        Object value = dict.getExtraEntries().get(alternateKey);
        if (value != null) {
            // Only a string value is considered, and only when valueof recognises it; otherwise
            // the alternate derived from the count stands.
            if (value instanceof String) {
                ColorSpaceType atalCS = ColorSpaceType.NONE.valueof((String)value);
                if (atalCS != null) {
                    alternate = atalCS;
                }
            }
        }
    }

    private void resolveAlternate() {
        switch (components) {
            case 3:
                alternate = ColorSpaceType.DEVICE_RGB;
                break;
            case 4:
                alternate = ColorSpaceType.DEVICE_CMYK;
                break;
            default:
                // For example N=2 or N=0 becomes one component with DEVICE_GRAY, so after this
                // call the count and alternate always agree.
                components = 1; // set to 1, force it.
                alternate = ColorSpaceType.DEVICE_GRAY; // for any invalid value
                break;
        }
    }

    @Override
    public int getComponents() {
        return components;
    }

    @Override
    public ColorSpaceType getColorSpace() {
        return ColorSpaceType.ICC_BASED;
    }

    @ExportedProperty
    public final int getN() { return this.components;}
    /**
     * Resets alternate from the new count, discarding any value set earlier with setAlternate.
     */
    public final void setN(int n) { this.components = n; resolveAlternate();}

    @ExportedProperty(flags = PdfContext.NAME | PdfContext.OPTIONAL)
    public final ColorSpaceType getAlternate() { return this.alternate;}
    public final void setAlternate(ColorSpaceType alternate) { this.alternate = alternate;}

    /**
     * Returns NONE, not the DEVICE_GRAY that a new instance starts with.
     */
    public static ColorSpaceType defaultAlternate() { return ColorSpaceType.NONE;}

    @ExportedProperty(flags = PdfContext.OPTIONAL)
    public final double[] getRange() { return this.range;}
    public final void setRange(double[] range) { this.range = range;}

    @ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.4)
    public final PdfStream getMetadata() { return this.metadata;}
    public final void setMetadata(PdfStream metadata) { this.metadata = metadata;}

    // extension property for loading non-standard options
    @ExportedProperty(flags = PdfContext.NAME | PdfContext.OPTIONAL)
    public final ColorSpaceType getAtalCS() {
        // Fixed value, whatever the stored properties are.
        return ColorSpaceType.ICC_BASED;
    }

    private static final String alternateKey;

    // XOR-decodes the alternate key
    static {
        char[] keys = "".toCharArray();
        // Each character is XORed with a mask picked by its position modulo 5, cycling through
        // five fixed characters.
        for (int i = 0; i < keys.length; i++) {
            char mask;
            switch (i % 5) {
                case 0:{
                    mask = '\u001d';
                    break;
                }
                case 1:{
                    mask = '3';
                    break;
                }
                case 2:{
                    mask = 'W';
                    break;
                }
                case 3:{
                    mask = 'x';
                    break;
                }
                default:{
                    mask = '6';
                }
            }
            keys[i] = (char)(keys[i] ^ mask);
        }
        alternateKey = new String(keys).intern();
    }
}
