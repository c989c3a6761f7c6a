/*
 * Renders one annotation into a new 32-bit BGRA image sized to its scaled bounds. The public entry
 * point looks up a rendering engine for the annotation's class and passes it to the protected
 * overload. That overload clones the annotation, swapping a translucent brush for a half-alpha
 * solid one, then moves the pen into a separate, slightly shrunken outline annotation. It draws
 * the body first and the outline second through one scaled and translated Graphics2D. Annotation
 * properties are read and written by name through TypeInfo, using names held in STRINGS.
 */
package com.ixleza.imaging.webcontrols.annotations;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.MirrorDirection;
import com.ixleza.annotate.renderer.AnnotationRenderingEngine;
import com.ixleza.annotate.renderer.BufferedImageRenderEnvironment;
import com.ixleza.annotate.renderer.RenderingEngineRegistrar;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.internals.reflection.TypeInfo;
import com.ixleza.products.AtalaInternal;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collection;

public class WebAnnotationController {

    /**
     * Multiplies the annotation bounds to get the output pixel size; at 1.0 a 200 by 50 annotation
     * gives a 200 by 50 image.
     */
    private double _scale = 1.0;

    /**
     * Property names and message fragments, indexed by position in the helpers below, so
     * reordering entries changes which property each lookup finds.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
    };

    // reverses the XOR encoding of the stored strings
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, so the same character encodes differently at
            // different positions.
            switch(i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning means equal decoded strings share one instance.
        return new String(chars).intern();
    }

    // returns a clone whose translucent brush is replaced by a half-transparent solid brush
    private static AnnotationData copyWithTranslucentBrush(AnnotationData data) {
        // All changes go to the clone, so the caller's annotation keeps its translucent flag and
        // brush.
        AnnotationData copy = (AnnotationData)data.clone();
        TypeInfo bProp = TypeInfo.fromName(data.getClass(),STRINGS[1]);
        TypeInfo tProp = TypeInfo.fromName(data.getClass(),STRINGS[0]);
        boolean translucent = false;
        if(tProp != null) {
            // A missing boolean property leaves translucent false and the clone is returned
            // unchanged.
            translucent = (Boolean)tProp.getValue(data);
        }
        if(translucent && bProp != null) {
            AnnotationBrush brush = (AnnotationBrush)bProp.getValue(copy);
            Color oldColor = brush.getColor();
            // Alpha is forced to 128 while the red, green and blue of the old brush are kept.
            Color newColor = new Color(128, oldColor.getR(), oldColor.getG(), oldColor.getB());
            brush.setColor(newColor);
            // The flag is cleared so the engine draws the brush as an ordinary solid fill.
            tProp.setValue(copy, false);
            bProp.setValue(copy, brush);
        }
        return copy;    
    }

    // clears the pen of the given annotation and returns a slightly smaller copy that draws only the pen
    private static AnnotationData createPenOutline(AnnotationData data, float xScale, float yScale) {
        AnnotationData outlineData = null;
        Class<?extends AnnotationData> dataClass = data.getClass();
        TypeInfo pProp = TypeInfo.fromName(dataClass,STRINGS[2]);
        AnnotationPen pen = null;
        if(pProp != null) {
            pen = (AnnotationPen)pProp.getValue(data);
        }
        // if it is a single point, no pen outline  
        boolean isAPoint = false;
        // A zero-width, zero-height annotation has no area to shrink an outline into.
        if(data.getWidth() == 0 && data.getHeight() == 0) {
            isAPoint = true;
        }
        // No outline is made when there is no pen or the pen is fully transparent.
        if(pen != null && pen.getColor().getA() != 0 && isAPoint == false) {
            // Each side shrinks by the floor of one over the scale factor: at factor 0.5 a
            // 100-unit width becomes 98, at factor 1 it becomes 99, and at factor 2 or more it is
            // unchanged.
            Point2D.Float outlineSize = new Point2D.Float(
                    (float)(data.getWidth()-Math.floor(1f/xScale)),
                    (float)(data.getHeight()-(float)Math.floor(1f/yScale)));
            if(outlineSize.getX() > 0 && outlineSize.getY() > 0) {
                TypeInfo bProp = TypeInfo.fromName(dataClass,STRINGS[3]);
                TypeInfo iProp = TypeInfo.fromName(dataClass, STRINGS[6]);
                TypeInfo aProp = TypeInfo.fromName(dataClass,STRINGS[7]);
                TypeInfo cProp = TypeInfo.fromName(dataClass, STRINGS[5]);
                AnnotationPen clearPen = pen.clone();
                clearPen.setColor(new Color(0,0,0,0));                
                // The pen is cleared on the passed annotation itself, which is the clone from
                // copyWithTranslucentBrush, so the body later renders without its pen.
                pProp.setValue(data, clearPen);
                try {
                    // Needs a public no-argument constructor; any failure is rethrown as
                    // InvalidOperationException naming the class.
                    outlineData = dataClass.getConstructor().newInstance();
                } catch(Throwable ex) {
                    throw new InvalidOperationException(STRINGS[4] + dataClass.getName() + STRINGS[8] + ex.getMessage());
                }
                outlineData.setRotation(data.getRotation());
                outlineData.setTransform(data.getTransform());
                if(data.isMirroredHorizontally()) {
                    outlineData.mirror(MirrorDirection.HORIZONTAL, true);
                }
                if(data.isMirroredVertically()) {
                    outlineData.mirror(MirrorDirection.VERTICAL, true);
                }
                // The new instance's own collection is filled in place with the source entries
                // rather than replaced.
                if(aProp != null) {
                    @SuppressWarnings("unchecked")
                    Collection<Object> points = (Collection<Object>)aProp.getValue(outlineData);
                    Collection<?> others = (Collection<?>)aProp.getValue(data);
                    points.addAll(others);
                }
                if(iProp != null) {
                    iProp.setValue(outlineData, iProp.getValue(data));
                }
                if(cProp != null) {
                    cProp.setValue(outlineData, cProp.getValue(data));
                }
                outlineData.setWidth(outlineSize.getX());
                outlineData.setHeight(outlineSize.getY());
                outlineData.setLocation(data.getLocation());
                // The outline gets a transparent fill and the original pen, so it draws only the
                // stroke.
                if(bProp != null) {
                    // set a clear brush
                    bProp.setValue(outlineData, new AnnotationBrush(new Color(0,0,0,0)));
                }
                pProp.setValue(outlineData, pen);
            }
        }        
        // Null when no outline applies; the caller then renders only the body.
        return outlineData;
    }

    @AtalaInternal
    public AtalaImage createAnnotationImage(AnnotationData annotData)
            throws IOException {
        // The engine is chosen by the runtime class of the annotation.
        AnnotationRenderingEngine engine = RenderingEngineRegistrar.getInstance().getRenderingEngine(annotData.getClass());
        return createAnnotationImage(annotData, engine);
    }

    protected AtalaImage createAnnotationImage(AnnotationData annotData, AnnotationRenderingEngine engine)
            throws IOException {
        Dimension2D imageSize = new Dimension((int)Math.round(annotData.getBounds().getWidth()*_scale),
                (int)Math.round(annotData.getBounds().getHeight()*_scale));
        // Dividing the rounded pixel size by the true bounds corrects for rounding, for example
        // 100 pixels over a 100.4-unit width gives about 0.996; a zero size falls back to _scale
        // and avoids dividing by zero.
        float xFactor = (float)(imageSize.getWidth() == 0 ? _scale : imageSize.getWidth() / annotData.getBounds().getWidth());
        float yFactor = (float)(imageSize.getHeight() == 0 ? _scale : imageSize.getHeight() / annotData.getBounds().getHeight());
        
        // If either side rounds to zero, both sides become 64 pixels.
        if(imageSize.getWidth() == 0 || imageSize.getHeight() == 0) {
            imageSize = new Dimension(64, 64);
        }
        // clone it and take off the translucent brush
        annotData = WebAnnotationController.copyWithTranslucentBrush(annotData);
        // get the pen outline
        AnnotationData penOutline = WebAnnotationController.createPenOutline(annotData, xFactor, yFactor);

        // This image supplies only the size and pixel format; its BufferedImage is drawn on and
        // converted into the returned image.
        AtalaImage finalImage = new AtalaImage((int)imageSize.getWidth(), (int)imageSize.getHeight(), PixelFormat.PIXEL_32BPP_BGRA);
        AffineTransform renderXform = new AffineTransform();
        renderXform.scale(xFactor, yFactor);
        // The translation is applied to points before the scale, so the bounds' top-left corner
        // lands at pixel 0,0.
        renderXform.translate(-annotData.getBounds().getX(), -annotData.getBounds().getY());
        
        BufferedImage image = finalImage.toBufferedImage();
        BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(image);

        Graphics2D g = env.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.transform(renderXform);
        
        // The body is drawn first so that the pen outline rendered next is painted over it.
        engine.renderAnnotation(annotData, env);
        if(penOutline != null) {
            engine.renderAnnotation(penOutline, env);
        }

        return AtalaImage.fromBufferedImage(image);
    }
}
