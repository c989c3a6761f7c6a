/*
 * Holds the gamma of a calibrated gray color space with one color component and reports the
 * CALGRAY type to the base class. initializeFromPdfDictionary lets the base class read its entries
 * first, then takes gamma from the dictionary's extra entries through setGamma, so parsed values
 * and values set by hand pass the same non-negative check. equals and hashCode both combine the
 * base-class result with the gamma.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Represent a calibrated gray color space.
 */
@AtalaInternal
public class CalGrayColorSpace extends PdfColorSpace {
    /**
     * Starts at 1.0, the same value defaultGamma returns, and keeps it when a parsed dictionary
     * has no gamma entry.
     */
    private double gamma = 1.0;

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof CalGrayColorSpace))
            return false;
        CalGrayColorSpace cs = (CalGrayColorSpace)obj;
        // Base-class state must also match, so two instances with equal gamma but different
        // inherited state are unequal.
        if (!super.equals(cs))
            return false;
        return this.gamma == cs.gamma;
    }

    @Override
    public int hashCode() {
        // Scales gamma by 10000 before truncating so fractional gammas still spread the hash; for
        // example gamma 2.2 adds 22000 to the base hash. Equal gammas always give equal hashes,
        // which keeps this consistent with equals.
        return (int)(this.gamma * 10000.0) + super.hashCode();
    }

    @Override
    public void initializeFromPdfDictionary(CryptFilterDictionary dict) {
        super.initializeFromPdfDictionary(dict);
        Object gammaEntry = dict.getExtraEntries().get(lookupStrings[1]);
        // A missing entry leaves the current gamma. An entry that is neither a PdfNumber2 nor a
        // Double is ignored, and a negative value makes setGamma throw.
        if (gammaEntry != null) {
            if (gammaEntry instanceof PdfNumber2)
                this.setGamma(((PdfNumber2)gammaEntry).getValue());
            else if (gammaEntry instanceof Double)
                this.setGamma((Double)gammaEntry);
        }
    }

    @Override
    protected int getLLComponents() {
        return 1;
    }

    @Override
    protected ColorSpaceType getLLColorSpace() {
        return ColorSpaceType.CALGRAY;
    }

    @ExportedProperty(flags = PdfContext.OPTIONAL)
    public final double getGamma() {
        return this.gamma;
    }

    public final void setGamma(double value) {
        // Zero is accepted and only values below zero are rejected; on rejection the old gamma is
        // kept.
        if (value < 0.0)
            throw new IllegalArgumentException(lookupStrings[0]);
        this.gamma = value;
    }

    public static double defaultGamma() { return 1.0; }


    @ExportedProperty(flags = PdfContext.NAME | PdfContext.OPTIONAL)
    public ColorSpaceType getAtalCS() {
        return ColorSpaceType.CALGRAY;
    }

    // Restores a string stored in XOR-encoded form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Cycles through five keys by position, so index 7 uses 7 % 5 = 2, the third key.
            // Applying the same XOR twice gives back the input.
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] lookupStrings = new String[] {
        decode(""),
        decode(""),
    };

}
