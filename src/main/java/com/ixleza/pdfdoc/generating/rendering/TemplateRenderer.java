/*
 * Builds the content of a PDF template as a sequence of byte streams and merges the template's
 * imported resources into the target resource dictionary. render() walks the template's drawing
 * list through renderNode, which lets leaf renderables draw into the shared page graphics of the
 * ResourcePageRenderer. captureGraphics then flushes that pending graphics into a memory stream
 * whenever a container finishes or a stored stream must be spliced in, so the output keeps drawing
 * order. Each renderer links to the renderer of the enclosing template, and the constructor uses
 * that chain to reject a template that would nest inside itself.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.midlevel.ConcatenatedImageInputStream;
import com.ixleza.pdfdoc.midlevel.DeferredStreamHolder;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfStream2;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class TemplateRenderer {
  private ResourcePageRenderer context;
  private PdfStream2 resources;
  private PdfTemplateResource templateResource;
  private TemplateRenderer parent;
  private PdfDocument2 document;

  // Messages are stored masked; decode() restores them.
  private static final String[] messages = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };

  /**
   * Unmasks a string by XOR-ing each character with one of five masks picked by its position
   * modulo 5, then interns the result.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 99;
          break;
        case 1:
          mask = 82;
          break;
        case 2:
          mask = 90;
          break;
        case 3:
          mask = 24;
          break;
        default:
          mask = 117;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  /**
   * Arguments are checked in a fixed order, so the first null among them decides which error is
   * thrown; templateId is used only in the recursion error.
   */
  public TemplateRenderer(PdfDocument2 document, ResourcePageRenderer context, PdfStream2 resources, String templateId, PdfTemplateResource templateResource, TemplateRenderer parent) {
    if (context == null) {
      throw new IllegalArgumentException(messages[0]);
    }
    else if (resources == null) {
      throw new IllegalArgumentException(messages[5]);
    }
    else if (templateId == null) {
      throw new IllegalArgumentException(messages[3]);
    }
    else if (templateResource == null) {
      throw new IllegalArgumentException(messages[2]);
    }
    else if (document == null) {
      throw new IllegalArgumentException(messages[1]);
    }
    else if ((parent != null) && parent.containsResource(templateResource))
      throw new PdfException(messages[4] + templateId + "");
    else {
      this.parent = parent;
      this.context = context;
      this.resources = resources;
      this.templateResource = templateResource;
      this.document = document;
    }
  }

  /**
   * Compares by identity and walks up through every ancestor, so a template already being rendered
   * higher in the chain is found at any depth.
   */
  private boolean containsResource(PdfTemplateResource templateResource) {
    return templateResource == this.templateResource || parent != null && parent.containsResource(templateResource);
  }

  public ImageInputStream render() {
    ConcatenatedImageInputStream outStream = new ConcatenatedImageInputStream();
    renderNode(context, templateResource.getTemplate().getDrawingList(), outStream);
    // Aggregation runs only after the whole drawing list has been rendered into outStream.
    new ResourceAggregator(document, resources.getResources(), templateResource.getTemplate().getImportResourceInfo()).aggregate(context);
    return outStream;
  }

  /**
   * For a container holding leaf A, stored stream S and leaf B, A draws into the graphics, S first
   * flushes A as stream 1 and adds its own content as stream 2, then B and postRender output are
   * flushed as stream 3.
   */
  private static void renderNode(ResourcePageRenderer context, PdfRenderable renderable, ConcatenatedImageInputStream outStream) {
    Iterable<PdfRenderable> containerRenderable = renderable instanceof Iterable ? (Iterable<PdfRenderable>) renderable : null;

    if (containerRenderable != null) {
      PdfRenderableContainer containerSpec= TypeCast.as(renderable, PdfRenderableContainer.class);
      // The value returned by preRender is handed back unchanged to postRender after the children.
      Object state = containerSpec != null ? containerSpec.preRender(context) : null;

      for (PdfRenderable child : containerRenderable)
        renderNode(context, child, outStream);

      if (containerSpec != null)
        containerSpec.postRender(context, state);

      captureGraphics(context.getGraphics(), outStream);

      return;
    }

    StoredStreamRenderable storedStream=TypeCast.as(renderable, StoredStreamRenderable.class);

    if (storedStream != null) {
      // Pending graphics is flushed first so that earlier drawing stays ahead of the stored
      // content.
      captureGraphics(context.getGraphics(), outStream);
      try {
        outStream.getStreams().add(storedStream.getContent().acquire());
        return;
      }
      catch (IOException err) {
        PdfErrors.exception(err);
        return;
      }
    }

    // Leaves draw into the shared graphics only; their output reaches outStream when the enclosing
    // container or a later stored stream flushes it.
    renderable.render(context);
  }

  private static void captureGraphics(DeferredStreamHolder graphics, ConcatenatedImageInputStream outStream) {
    try {
      MemoryImageOutputStream cache=new MemoryImageOutputStream();
      graphics.internalToStream(cache);
      outStream.getStreams().add(cache);
      // Rewinds the cache so that readers of the concatenated stream start at its first byte.
      cache.seek(0);
      // Clearing stops the same drawing from being written again by the next capture.
      graphics.clear();
    }
    catch (IOException err) {
      PdfErrors.exception(err);
    }
  }
}
