package com.ixleza.pdfdoc.generating.annotations;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The appearances of an annotation: for each state, the name of the template (a global resource) that draws
 * it, when the annotation is shown normally and while it is activated (pressed). A state named "" stands for
 * an annotation without states.
 */
public class AppearanceSet {
    /**
     * Insertion order is kept, and the states are turned into appearance forms in that order.
     */
    private final LinkedHashMap<String, String> normal = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, String> activated = new LinkedHashMap<String, String>();

    public final Map<String, String> getNormal() {
        return normal;
    }

    public final Map<String, String> getActivated() {
        return activated;
    }
}
