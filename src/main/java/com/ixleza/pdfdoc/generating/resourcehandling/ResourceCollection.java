package com.ixleza.pdfdoc.generating.resourcehandling;

import java.util.LinkedHashMap;

/**
 * The resources of one class in a page's or template's resource dictionary, by local name, in the
 * order they were first used.
 *
 * @param <T> the type of the objects written for the resources
 */
public class ResourceCollection<T> extends LinkedHashMap<String, T> {
    private static final long serialVersionUID = 1L;

    /**
     * @throws IllegalArgumentException when the name is taken
     */
    public void add(String localName, T resource) {
        // put would replace silently. add refuses a taken name, so a local name is never bound to
        // two resources.
        if (containsKey(localName)) {
            throw new IllegalArgumentException("local resource name already used: " + localName);
        }
        put(localName, resource);
    }
}
