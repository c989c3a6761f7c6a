/*
 * Turns drawing calls for paths, rectangles, painting, clipping, images, templates and marked
 * content into content-stream operators, which it writes through the graphics writer of the shared
 * ResourcePageRenderer. Calls to begin and end are counted, and the renderer hears only of the
 * outermost pair. Most drawing calls fail unless a begin is still open. A local transform is
 * written before the drawing and its inverse after, instead of saving and restoring state. The
 * renderer's tracked graphics state holds the current line style and CTM, so that operators for
 * unchanged values can be skipped.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.util.Arrays;

class ContentStreamDrawingSurface extends PdfDrawingSurface {

    /**
     * Renderer shared with the page; it owns the graphics writer, the tracked graphics state and
     * the global resources that this surface reads and updates.
     */
    ResourcePageRenderer pageContext;
    /**
     * Count of begin calls not yet matched by end; the surface counts as active while it is above
     * zero.
     */
    int nestingDepth;
    
    public ContentStreamDrawingSurface (ResourcePageRenderer pageRenderer){
        this.pageContext = pageRenderer;
    }
    
    private boolean isSurfaceActive (){
        return nestingDepth > 0;
    }
    
    @Override
    public void begin (){
        // Only the outermost begin notifies the renderer. For example, begin, begin leaves the
        // depth at 2 but sends a single drawingSurfaceBegun.
        if (!isSurfaceActive())
            pageContext.drawingSurfaceBegun();
        nestingDepth++;
    }

    private void requireActive(){
        if (!isSurfaceActive())
            throw new PdfException (stringTable[21]);
    }
    
    @Override
    public void addPath(Iterable<PdfPathOperation> path, PdfPoint offset) {
        if(path == null) {
            throw new IllegalArgumentException(stringTable[11]);
        }

        requireActive();
        // The offset becomes a pure translation, so a path drawn at offset (5, 10) has every point
        // shifted by (5, 10) in the stream.
        addPath(path, PdfTransform.translate(offset.getX(), offset.getY()));
    }

    @Override
    public void addPath(Iterable<PdfPathOperation> path) {
        if(path == null) {
            throw new IllegalArgumentException(stringTable[9]);
        }

        requireActive();
        // The identity transform makes applyTransformation emit nothing, so the path operators are
        // written with no matrix around them.
        addPath(path, PdfTransform.identity());
    }

    @Override
    public void addPath(Iterable<PdfPathOperation> path, PdfTransform transform) {
        if(path == null) {
            throw new IllegalArgumentException(stringTable[20]);
        }
        if(transform == null) {
            throw new IllegalArgumentException(stringTable[19]);
        }

        requireActive();
        // A transform that cannot be inverted could not be undone afterwards, so the path is
        // dropped without writing anything.
        if(!transform.isInvertable()) {
            return;
        }

        // The inverse is computed before the transform is applied, so the pair of matrices written
        // around the path leaves the CTM where it began.
        PdfTransform inverseTransformation = transform.getInverse();
        applyTransformation(transform);

        // Each operation reads only as many points as its action needs: three for CURVE, one for
        // LINE and MOVE, and none for CLOSE.
        for(PdfPathOperation operation : path) {
            switch(operation.getAction()) {
                case CURVE:
                    pageContext.getGraphics().curveTo(operation.getPoints().get(0).getX(), operation.getPoints().get(0).getY(),
                                                      operation.getPoints().get(1).getX(), operation.getPoints().get(1).getY(),
                                                      operation.getPoints().get(2).getX(), operation.getPoints().get(2).getY());
                    break;
                case LINE:
                    pageContext.getGraphics().lineTo(operation.getPoints().get(0).getX(), operation.getPoints().get(0).getY());
                    break;
                case MOVE:
                    pageContext.getGraphics().moveTo(operation.getPoints().get(0).getX(), operation.getPoints().get(0).getY());
                    break;
                case CLOSE:
                    pageContext.getGraphics().closePath();
                    break;
                default:
                    throw new PdfException (stringTable[18]);
                }
        }

        // Writing the inverse matrix restores the CTM for the drawing that follows. The path
        // itself was built in the transformed space.
        applyTransformation(inverseTransformation);
    }
    
    @Override
    public void addRect (PdfBounds rectangle){
        requireActive();
        addRect(rectangle, PdfTransform.identity());
    }
    @Override
    public void addRect (PdfBounds rectangle, PdfPoint offset){
        requireActive();
        // The rectangle's own coordinates stay as given, and the offset goes into the matrix as a
        // translation.
        addRect(rectangle, PdfTransform.translate(offset.getX(), offset.getY()));
    }
    
    @Override 
    public void addRect (PdfBounds rectangle, PdfTransform transformation){
        if(transformation == null) {
            throw new IllegalArgumentException(stringTable[16]);
        }

        requireActive();
        if(!transformation.isInvertable()) {
            return;
        }

        // Same apply-then-invert pattern as for paths, so the rectangle is laid out in the
        // transformed space and the CTM is restored afterwards.
        PdfTransform inverseTransformation = transformation.getInverse();
        applyTransformation(transformation);

        pageContext.getGraphics().rectangle(
            rectangle.getLeft(),
            rectangle.getBottom(),
            rectangle.getWidth(),
            rectangle.getHeight()
        );

        applyTransformation(inverseTransformation);
    }
    
    @Override
    public void stroke (PdfLineStyle lineStyle, PdfColor strokeColor){
        if(lineStyle == null) {
            throw new IllegalArgumentException(stringTable[14]);
        }
        if(strokeColor == null) {
            throw new IllegalArgumentException(stringTable[15]);
        }

        requireActive();
        // The line style must be in place before the stroke operator, since stroking uses whatever
        // state has been set by then.
        applyLineStyle(lineStyle);
        pageContext.applyStrokeColorToGraphics(strokeColor);
        pageContext.getGraphics().stroke(false);
    }
    
    @Override
    public void fill (PdfFillMethod fillMethod, PdfColor fillColor){
        if(fillColor == null) {
            throw new IllegalArgumentException(stringTable[13]);
        }

        requireActive();
        pageContext.applyFillColorToGraphics(fillColor);
        // Any fill method other than EVEN_ODD, null included, selects the nonzero winding rule.
        pageContext.getGraphics().fill(fillMethod == PdfFillMethod.EVEN_ODD);
    }
    
    @Override
    public void fillAndStroke (PdfFillMethod fillMethod, PdfColor fillColor, PdfLineStyle lineStyle, PdfColor strokeColor){
        if(lineStyle == null) {
            throw new IllegalArgumentException(stringTable[4]);
        }
        if(fillColor == null) {
            throw new IllegalArgumentException(stringTable[3]);
        }
        if(strokeColor == null) {
            throw new IllegalArgumentException(stringTable[5]);
        }
        
        requireActive();
        pageContext.applyFillColorToGraphics(fillColor);
        applyLineStyle(lineStyle);
        pageContext.applyStrokeColorToGraphics(strokeColor);
        // The fill colour, line style and stroke colour are all set before the one combined
        // operator paints the current path.
        pageContext.getGraphics().fillStroke(false, fillMethod == PdfFillMethod.EVEN_ODD);
    }

    @Override
    public void clip(PdfFillMethod fillMethod) {
        // Uses the default of false for the terminate flag.
        clip(fillMethod, false);
    }

    @Override
    public void clip(PdfFillMethod fillMethod, boolean terminate) {
        requireActive();
        pageContext.getGraphics().clip(fillMethod == PdfFillMethod.EVEN_ODD, terminate);
    }

    
    @Override
    public void end (){
           
            // An end with no matching begin is an error rather than a no-op, so the depth never
            // goes below zero.
            if (!isSurfaceActive())
                throw new PdfException (stringTable[7]);
            
            nestingDepth--;
            // Only the end that brings the depth back to zero tells the renderer the surface has
            // finished. For example, begin, begin, end, end sends drawingSurfaceEnded once, on the
            // second end.
            if (!isSurfaceActive())
                pageContext.drawingSurfaceEnded();
                
            return;
    }
    
    private void applyLineStyle(PdfLineStyle lineStyle) {
        if(lineStyle == null) {
            throw new IllegalArgumentException(stringTable[12]);
        }

        // Each line style property is compared with the tracked state and written only when it
        // differs. The tracked value is updated at the same time, so the cache keeps matching the
        // stream.
        if(pageContext.getGState().getLineStyle().getCapStyle() != lineStyle.getCapStyle()) {
           pageContext.getGState().getLineStyle().setCapStyle(lineStyle.getCapStyle());
           pageContext.getGraphics().setLineCap(lineStyle.getCapStyle().toMLLineCapStyle());
        }

        if(pageContext.getGState().getLineStyle().getJoinStyle() != lineStyle.getJoinStyle()) {
           pageContext.getGState().getLineStyle().setJoinStyle(lineStyle.getJoinStyle());
           pageContext.getGraphics().setLineJoin(lineStyle.getJoinStyle().toMLLineJoinStyle());
        }

        if(pageContext.getGState().getLineStyle().getMiterLimit() != lineStyle.getMiterLimit()) {
           pageContext.getGState().getLineStyle().setMiterLimit(lineStyle.getMiterLimit());
           pageContext.getGraphics().setMiterLimit(lineStyle.getMiterLimit());
        }

        if(pageContext.getGState().getLineStyle().getWidth() != lineStyle.getWidth()) {
           pageContext.getGState().getLineStyle().setWidth(lineStyle.getWidth());
           pageContext.getGraphics().setLineWidth(lineStyle.getWidth());
        }

        // The dash settings are checked last, by their own helper, because they need an array
        // comparison rather than a plain inequality test.
        applyDashPattern(lineStyle.getDashPattern(), lineStyle.getDashPhase());
    }
    
    private void applyDashPattern(double[] pattern, int phase) {
        // Nothing is written when both the phase and every dash element match the tracked state.
        if(pageContext.getGState().getLineStyle().getDashPhase() == phase
           && !dashPatternDiffers(pattern, pageContext.getGState().getLineStyle().getDashPattern())) {
            return;
        }

        // The copy is stored in the tracked state, so a caller who later changes its own array
        // cannot make the cache drift from what was written.
        pattern = Arrays.copyOf(pattern, pattern.length);
        pageContext.getGraphics().setDashPattern(pattern, phase);
        pageContext.getGState().getLineStyle().setDashPhase(phase);
        pageContext.getGState().getLineStyle().setDashPattern(pattern);
    }

    private boolean dashPatternDiffers(double[] pattern, double[] secondPattern) {
        // The length check comes first, which keeps the loop below within the bounds of both
        // arrays.
        if(pattern.length != secondPattern.length) {
            return true;
        }

        for(int i = 0; i < secondPattern.length; ++i) {
            if(pattern[i] != secondPattern[i]) {
                return true;
            }
        }

        return false;
    }
    
    @Override
    public void applyTransformation(PdfTransform transformation) {
        // Skipping the identity avoids writing a matrix operator that would have no effect.
        if(transformation.isIdentity()) {
            return;
        }

        pageContext.getGraphics().transform(transformation);
        // The tracked CTM is combined with the same matrix that was written, so later code that
        // reads the graphics state sees the real transform.
        pageContext.getGState().getCTM().concat(transformation);
    }
    
    @Override
    public void placeImage(String resourceName, String colorSpace, PdfPoint origin) {
        PdfImageResource imageResource = pageContext.getGlobalResources().getImages().get(resourceName);
        if(imageResource == null) {
            throw new PdfException (stringTable[2] + resourceName);
        }

        // The image is placed at its natural size of one unit per pixel. For example, a 640 by 480
        // image at origin (0, 0) gets bounds 640 wide and 480 high.
        placeImage(resourceName, colorSpace, new PdfBounds(origin.getX(),
                                                           origin.getY(),
                                                           imageResource.getImageInfo().getWidth(),
                                                           imageResource.getImageInfo().getHeight()));
    }

    @Override
    public void placeImage(String resourceName, String colorSpace, PdfBounds boundingBox) {
        PdfImageResource imageResource = pageContext.getGlobalResources().getImages().get(resourceName);
        if(imageResource == null) {
            throw new PdfException (stringTable[8] + resourceName);
        }
        
        // An image is drawn into the unit square, so scaling by the box size stretches it to fill
        // the box. Entries 4 and 5 of the matrix hold the translation. For example, box left 10,
        // bottom 20, width 100, height 50 gives [100 0 0 50 10 20].
        PdfTransform transformation = PdfTransform.scale(boundingBox.getWidth(), boundingBox.getHeight());
        transformation.getMatrix()[4] = boundingBox.getLeft();
        transformation.getMatrix()[5] = boundingBox.getBottom();
        
        drawImage(resourceName, imageResource, colorSpace, transformation);

    }
    
    @Override
    public void placeImage(String resourceName, String colorSpace, PdfTransform transformation) {
        PdfImageResource imageResource = pageContext.getGlobalResources().getImages().get(resourceName);
        if(imageResource == null) {
            throw new PdfException (stringTable[10] + resourceName);
        }
        drawImage(resourceName, imageResource, colorSpace, transformation);
    }
    
    private void drawImage(String resourceName, PdfImageResource imageResource, String colorSpace, PdfTransform transformation) {
        // A non-invertible matrix, such as one from a zero-width box, leaves the image undrawn
        // instead of putting the CTM in a state that cannot be undone.
        if(!transformation.isInvertable()) {
            return;
        }

        PdfTransform inverseTransformation = transformation.getInverse();
        applyTransformation(transformation);

        // The colour space and the image are registered with the renderer before the XObject
        // operator, and referToImage supplies the name that operator refers to.
        pageContext.referToColorSpace(colorSpace);
        String imageReference = pageContext.referToImage(resourceName);
        pageContext.getGraphics().xObject(imageReference);

        applyTransformation(inverseTransformation);
    }

    @Override
    public void placeTemplate(String templateName, PdfPoint origin) {
        PdfTemplateResource template = pageContext.getGlobalResources().getTemplates().get(templateName);
        if(template == null) {
            throw new PdfException (stringTable[17] + templateName);
        }

        // The template's own bounds give its natural size, so the scale factors below work out to
        // 1.
        placeTemplate(templateName, new PdfBounds(origin.getX(), origin.getY(), template.getTemplate().getBounds().getWidth(), template.getTemplate().getBounds().getHeight()));
    }

    @Override
    public void placeTemplate(String templateName, PdfBounds boundingBox) {
        PdfTemplateResource template = pageContext.getGlobalResources().getTemplates().get(templateName);
        if(template == null) {
            throw new PdfException (stringTable[1] + templateName);
        }

        PdfBounds templateBounding = template.getTemplate().getBounds();
        // The scale maps the template's bounds onto the target box. For example, a 200 by 100
        // template placed in a 100 by 100 box gives factors 0.5 and 1.
        PdfTransform transformation = PdfTransform.scale(boundingBox.getWidth() / templateBounding.getWidth(), boundingBox.getHeight() / templateBounding.getHeight());
        transformation.getMatrix()[4] = boundingBox.getLeft();
        transformation.getMatrix()[5] = boundingBox.getBottom();

        drawTemplate(templateName, template, transformation);
    }

    @Override
    public void placeTemplate(String templateName, PdfTransform transform) {
        PdfTemplateResource template = pageContext.getGlobalResources().getTemplates().get(templateName);
        if(template == null) {
            throw new PdfException (stringTable[6] + templateName);
        }

        drawTemplate(templateName, template, transform);
    }

    private void drawTemplate(String templateName, PdfTemplateResource templateResource, PdfTransform transform) {
        // As with images, the template is skipped when the transform cannot be undone afterwards.
        if(!transform.isInvertable()) {
            return;
        }

        PdfTransform inverseTransformation = transform.getInverse();
        applyTransformation(transform);

        String templateReference = pageContext.referToTemplate(templateName);
        pageContext.getGraphics().xObject(templateReference);

        applyTransformation(inverseTransformation);
    }

    @Override
    public void beginMarkedContent(String tag) {
        if(tag == null) {
            throw new IllegalArgumentException(stringTable[0]);
        }

        // Starts a marked-content sequence with the given tag. Each one must be closed by a later
        // endMarkedContent so that the stream stays balanced.
        pageContext.getGraphics().BMC(tag);
    }

    @Override
    public void endMarkedContent() {
        pageContext.getGraphics().EMC();
    }

    // Messages are stored XOR-masked with a repeating five-value key.
    private static final String[] stringTable;
    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] a = new String[22];
        // Each entry is decoded on its own, with the key position starting again at zero for every
        // string.
        for (int idx = 0; idx < a.length; idx++) {
            char[] s = encoded[idx].toCharArray();
            for (int i = 0; i < s.length; i++) {
                switch (i % 5) {
                    case 0: { s[i] ^= 80; break; }
                    case 1: { s[i] ^= 7; break; }
                    case 2: { s[i] ^= 88; break; }
                    case 3: { s[i] ^= 58; break; }
                    default: { s[i] ^= 68; break; }
                }
            }
            // The interned instance is stored, so equal messages share a single String object.
            a[idx] = (new String(s)).intern();
        }
        // The table is published only after every entry has been decoded.
        stringTable = a;
    }
}
