package com.ixleza.shared;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

/**
 * Small helpers over {@link Iterable}s.
 */
public final class IterableHelper {

    private IterableHelper() {
    }

    /** The first item, or null when there is none. */
    public static <T> T firstOrNull(Iterable<T> items) {
        Iterator<T> it = items.iterator();
        return it.hasNext() ? it.next() : null;
    }

    /** The items converted one by one. */
    public static <S, T> Iterable<T> convert(Function<? super S, ? extends T> converter, Iterable<S> items) {
        List<T> result = new ArrayList<T>();
        for (S item : items) {
            result.add(converter.apply(item));
        }
        return result;
    }

    public static <T> Iterable<T> empty() {
        return Collections.<T>emptyList();
    }

    /**
     * The list is immutable and may hold a null item.
     */
    public static <T> Iterable<T> single(T item) {
        return Collections.singletonList(item);
    }
}
