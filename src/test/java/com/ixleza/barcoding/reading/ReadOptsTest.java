/*
 * Checks ReadOpts defaults, that the setter and the copy constructor keep their own
 * region-of-interest rectangle and direction set, and that the quiet-zone tolerance accepts only
 * values from 0 to 1.
 */
package com.ixleza.barcoding.reading;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class ReadOptsTest {

    @Test
    void setsReadsAndCopiesOptions() {
        ReadOpts opts = new ReadOpts();
        assertEquals(EnumSet.of(Directions.EAST), opts.getDirection());
        assertEquals(ReadingQuality.MOST_ACCURATE, opts.getReadingQuality());
        assertEquals(1.0f, opts.getQuietZoneTolerance());
        assertEquals(Integer.MAX_VALUE, opts.getScanBarsToRead());

        Rectangle roi = new Rectangle(1, 2, 30, 40);
        opts.setRectOfInterest(roi);
        opts.setQuietZoneTolerance(0.25f);
        opts.setEnforceChecksum(true);
        opts.setScanBarsToRead(3);
        // The caller's rectangle is changed after it was handed in and the stored width stays 30,
        // so the setter must keep a copy rather than the caller's object.
        roi.width = 99;
        assertEquals(30, opts.getRectOfInterest().width);

        ReadOpts copy = new ReadOpts(opts);
        assertEquals(new Rectangle(1, 2, 30, 40), copy.getRectOfInterest());
        assertNotSame(opts.getRectOfInterest(), copy.getRectOfInterest());
        assertNotSame(opts.getDirection(), copy.getDirection());
        assertEquals(0.25f, copy.getQuietZoneTolerance());
        assertTrue(copy.getEnforceChecksum());
        assertEquals(3, copy.getScanBarsToRead());
        // No symbology was set, and the copy reports an empty set.
        assertEquals(EnumSet.noneOf(Symbologies.class), copy.getSymbology());
    }

    @Test
    void quietZoneToleranceOutsideZeroToOneIsRefused() {
        ReadOpts opts = new ReadOpts();
        // Both ends of the range are accepted.
        opts.setQuietZoneTolerance(0f);
        opts.setQuietZoneTolerance(1f);
        assertThrows(IllegalArgumentException.class, () -> opts.setQuietZoneTolerance(1.01f));
        assertThrows(IllegalArgumentException.class, () -> opts.setQuietZoneTolerance(-0.01f));
        assertThrows(IllegalArgumentException.class, () -> opts.setQuietZoneTolerance(Float.NaN));
        // The refused values leave the last accepted value, 1, in place.
        assertEquals(1f, opts.getQuietZoneTolerance());
    }
}
