package com.ixleza.pdfdoc.generating.rendering;

import java.util.EventListener;

/**
 * Receives the progress of a document renderer.
 */
public interface RenderProgressEventListener extends EventListener {
    /**
     * Called each time the renderer reports a step of progress.
     */
    void renderProgressOccurred(RenderProgressEvent event);
}
