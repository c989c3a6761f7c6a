package com.ixleza.annotate.renderer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Where annotations are drawn: one Graphics2D on a BufferedImage, shared by every engine drawing there.
 */
public class BufferedImageRenderEnvironment {

    private final Graphics2D graphics;

    public BufferedImageRenderEnvironment(BufferedImage image) {
        // Created once and never replaced, so an engine must restore any state it changes on it.
        this.graphics = image.createGraphics();
    }

    public Graphics2D getGraphics() {
        return graphics;
    }
}
