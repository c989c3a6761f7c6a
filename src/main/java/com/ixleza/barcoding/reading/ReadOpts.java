/*
 * Holds the settings a barcode read uses: the symbologies and Code 39 options that apply, the scan
 * directions, a rectangle of interest, how many scan bars to read, checksum and validation
 * switches, the reading quality and a quiet zone tolerance. The no-argument constructor sets
 * defaults. The copy constructor starts from those defaults and then passes each of the source's
 * values through the same setters. The set and rectangle setters store a copy of their argument,
 * while the getters return the stored object itself; the tolerance setter is the only one that
 * checks its input.
 */
package com.ixleza.barcoding.reading;

import java.awt.Rectangle;
import java.util.EnumSet;

public class ReadOpts {
    /**
     * Exception text for an out-of-range tolerance, unmasked once when the class loads.
     */
    private static final String message = decode("");
    private boolean enforceChecksum;
    private boolean skipAllValidation;
    private int scanBarsToRead;
    private float quietZoneTolerance;
    private Rectangle rectOfInterest;
    private EnumSet<Directions> direction;
    private EnumSet<Code39Options> code39Options;
    private ReadingQuality readingQuality;
    private EnumSet<Symbologies> symbology;
    
    // Strings are stored masked with a repeating five-value XOR key.
    private static String decode(final String encoded) {
        // toCharArray gives a fresh array, so the input string is untouched while each position is
        // XORed with the mask chosen by its index modulo 5.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int mask;
            // For example, index 7 gives 7 % 5 = 2 and so mask 24; because XOR undoes itself, the
            // same routine both masks and unmasks.
            switch (index % 5) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 70;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // intern hands back the pooled instance, so equal decoded texts share one String object.
        return new String(chars).intern();
    }
    
    public final EnumSet<Code39Options> getCode39Options() {
        return this.code39Options;
    }
    
    public final void setCode39Options(final EnumSet<Code39Options> code39Options) {
        // EnumSet.copyOf keeps an independent set, so later changes to the caller's set do not
        // reach these options; a null argument throws NullPointerException.
        this.code39Options = EnumSet.copyOf(code39Options);
    }
    
    public final void setCode39Options(final Code39Options code39Options) {
        // The single-value overload wraps the one option in a set and reuses the set setter, so it
        // replaces any options held before rather than adding to them.
        this.setCode39Options(EnumSet.of(code39Options));
    }
    
    public final EnumSet<Directions> getDirection() {
        return this.direction;
    }
    
    public final void setDirection(final EnumSet<Directions> direction) {
        this.direction = EnumSet.copyOf(direction);
    }
    
    public final void setDirection(final Directions directions) {
        this.setDirection(EnumSet.of(directions));
    }
    
    public final boolean getEnforceChecksum() {
        return this.enforceChecksum;
    }
    
    public final void setEnforceChecksum(final boolean enforceChecksum) {
        this.enforceChecksum = enforceChecksum;
    }
    
    public final ReadingQuality getReadingQuality() {
        return this.readingQuality;
    }
    
    public final void setReadingQuality(final ReadingQuality readingQuality) {
        this.readingQuality = readingQuality;
    }
    
    public final Rectangle getRectOfInterest() {
        return this.rectOfInterest;
    }
    
    public final void setRectOfInterest(final Rectangle rectOfInterest) {
        // The clone keeps a separate Rectangle, so later changes to the caller's rectangle are not
        // seen here; null throws NullPointerException.
        this.rectOfInterest = (Rectangle)rectOfInterest.clone();
    }
    
    public final int getScanBarsToRead() {
        return this.scanBarsToRead;
    }
    
    public final void setScanBarsToRead(final int scanBarsToRead) {
        this.scanBarsToRead = scanBarsToRead;
    }
    
    public final boolean getSkipAllValidation() {
        return this.skipAllValidation;
    }
    
    public final void setSkipAllValidation(final boolean skipAllValidation) {
        this.skipAllValidation = skipAllValidation;
    }
    
    public final EnumSet<Symbologies> getSymbology() {
        return this.symbology;
    }
    
    public final void setSymbology(final EnumSet<Symbologies> symbology) {
        this.symbology = EnumSet.copyOf(symbology);
    }
    
    public final void setSymbology(final Symbologies symbologies) {
        this.setSymbology(EnumSet.of(symbologies));
    }
    
    public final float getQuietZoneTolerance() {
        return this.quietZoneTolerance;
    }
    
    public final void setQuietZoneTolerance(final float quietZoneTolerance) {
        // A value outside 0 to 1 leaves the field unchanged and ends in IllegalArgumentException;
        // the catch passes that same exception on.
        try {
            if (this.isValidTolerance(quietZoneTolerance)) {
                this.quietZoneTolerance = quietZoneTolerance;
            }
            else {
                throw new IllegalArgumentException(ReadOpts.message);
            }
        }
        catch (IllegalArgumentException exception) {
            throw exception;
        }
    }
    
    private boolean isValidTolerance(final float tolerance) {
        // Both bounds are inclusive: 0.0 and 1.0 pass and 1.01 fails, and NaN fails both
        // comparisons, so it is rejected.
        return tolerance >= 0.0f && tolerance <= 1.0f;
    }
    
    public ReadOpts() {
        this.enforceChecksum = false;
        this.skipAllValidation = false;
        this.rectOfInterest = new Rectangle();
        // The bar count starts at the largest int, the tolerance at its upper bound 1.0, and the
        // direction at east alone, while the symbology and Code 39 sets start empty.
        this.scanBarsToRead = Integer.MAX_VALUE;
        this.quietZoneTolerance = 1.0f;
        this.direction = EnumSet.of(Directions.EAST);
        this.code39Options = EnumSet.noneOf(Code39Options.class);
        this.readingQuality = ReadingQuality.MOST_ACCURATE;
        this.symbology = EnumSet.noneOf(Symbologies.class);
    }
    
    public ReadOpts(final ReadOpts readOpts) {
        // this() fills every field with a default first, and each setter then replaces one value,
        // so the copy gets its own sets and Rectangle. The tolerance is checked again and passes,
        // because the source could only hold the default 1.0 or a value that already passed that
        // same check.
        this();
        this.setSymbology(readOpts.getSymbology());
        this.setCode39Options(readOpts.getCode39Options());
        this.setEnforceChecksum(readOpts.getEnforceChecksum());
        this.setDirection(readOpts.getDirection());
        this.setRectOfInterest(readOpts.getRectOfInterest());
        this.setScanBarsToRead(readOpts.getScanBarsToRead());
        this.setReadingQuality(readOpts.getReadingQuality());
        this.setSkipAllValidation(readOpts.getSkipAllValidation());
        this.setQuietZoneTolerance(readOpts.getQuietZoneTolerance());
    }
}
