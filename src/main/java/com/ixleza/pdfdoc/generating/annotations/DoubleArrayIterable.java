/*
 * Walks a double array in index order and boxes each number as a Double. Each call to iterator
 * starts a new cursor at index 0. The array is kept, not copied, so later changes to it show in
 * later walks.
 */
package com.ixleza.pdfdoc.generating.annotations;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The numbers of an array, one by one.
 */
public class DoubleArrayIterable implements Iterable<Double> {
    private final double[] values;

    public DoubleArrayIterable(double[] values) {
        // A null array is refused here, so the iterators need no null check.
        if (values == null) {
            throw new IllegalArgumentException("values");
        }
        this.values = values;
    }

    @Override
    public Iterator<Double> iterator() {
        return new Iterator<Double>() {
            private int next;

            @Override
            public boolean hasNext() {
                return next < values.length;
            }

            @Override
            public Double next() {
                // Asking past the end throws, as Iterator requires; an empty array throws on the
                // first call.
                if (next >= values.length) {
                    throw new NoSuchElementException();
                }
                return values[next++];
            }
        };
    }
}
