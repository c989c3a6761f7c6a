package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.RectangleData;

import java.util.HashMap;
import java.util.Map;

/**
 * The rendering engine for each kind of annotation data.
 */
public final class RenderingEngineRegistrar {

    private static final RenderingEngineRegistrar INSTANCE = new RenderingEngineRegistrar();

    private final Map<Class<? extends AnnotationData>, AnnotationRenderingEngine> engines = new HashMap<>();

    /**
     * The map is filled only here and only read after construction.
     */
    private RenderingEngineRegistrar() {
        engines.put(RectangleData.class, new RectangleRenderingEngine());
    }

    public static RenderingEngineRegistrar getInstance() {
        return INSTANCE;
    }

    /**
     * @return the engine that draws annotations of that class, or null when none is registered for it
     */
    public AnnotationRenderingEngine getRenderingEngine(Class<? extends AnnotationData> dataClass) {
        // The lookup is by exact class: a subclass of a registered class gets null.
        return engines.get(dataClass);
    }
}
