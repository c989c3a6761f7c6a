package com.ixleza.pdfdoc.generating.exporting;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.ResourcePageRenderer;
import com.ixleza.pdfdoc.generating.rendering.TemplateRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceResource;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfImageDictionary;
import com.ixleza.pdfdoc.midlevel.PdfStream2;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.stream.ImageOutputStream;

/**
 * Fills a page's or template's resource dictionary with the objects of the resources its renderer
 * referred to, under their local names. A font becomes a font dictionary, a template a form XObject, an
 * image an image XObject and a colour space its array, each made once per document (the document resource map
 * or the colour space resource keeps them); a template's own resources are
 * gathered when it is rendered.
 */
@AtalaInternal
public class ResourceAggregator {
    private final PdfDocument2 document;
    private final CryptFilterDictionary resourceDictionary;
    private final ImportResourceInfo importResourceInfo;

    public ResourceAggregator(PdfDocument2 document, CryptFilterDictionary resourceDictionary,
            ImportResourceInfo importResourceInfo) {
        // The import info may be null; it is only kept.
        if (document == null || resourceDictionary == null) {
            throw new IllegalArgumentException("document and resource dictionary are required");
        }
        this.document = document;
        this.resourceDictionary = resourceDictionary;
        this.importResourceInfo = importResourceInfo;
    }

    /**
     * Writes ColorSpace, Font and XObject only for kinds the renderer used; each replaces any
     * entry of that name already in the dictionary.
     */
    public void aggregate(ResourcePageRenderer renderer) {
        LocalResources local = renderer.getLocalResources();
        if (!local.getColorSpaces().getResources().isEmpty()) {
            LinkedHashMap<String, Object> colorSpaces = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, PdfColorSpaceResource> entry : local.getColorSpaces().getResources().entrySet()) {
                // Keyed by local name; the value is the resource's colour space object.
                colorSpaces.put(entry.getKey(), entry.getValue().getColorSpaceHolder().getColorSpace());
            }
            resourceDictionary.getExtraEntries().put("ColorSpace", colorSpaces);
        }
        if (!local.getFonts().getResources().isEmpty()) {
            LinkedHashMap<String, Object> fonts = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, PdfFontResource> entry : local.getFonts().getResources().entrySet()) {
                fonts.put(entry.getKey(), fontFor(renderer, entry.getValue()));
            }
            resourceDictionary.getExtraEntries().put("Font", fonts);
        }
        // Templates and images share the XObject entry, so it is skipped only when both are empty.
        if (local.getTemplates().getResources().isEmpty() && local.getImages().getResources().isEmpty()) {
            return;
        }
        LinkedHashMap<String, Object> xObjects = new LinkedHashMap<String, Object>();
        // Templates go in first, then images; an image with a template's local name would replace
        // it.
        for (Map.Entry<String, PdfTemplateResource> entry : local.getTemplates().getResources().entrySet()) {
            xObjects.put(entry.getKey(), formFor(renderer, entry.getKey(), entry.getValue()));
        }
        for (Map.Entry<String, PdfImageHolder> entry : local.getImages().getResources().entrySet()) {
            xObjects.put(entry.getKey(), imageFor(renderer.getGlobalResources(), entry.getValue()));
        }
        resourceDictionary.getExtraEntries().put("XObject", xObjects);
    }

    /**
     * Gives a global font a local name and puts its dictionary into the resource dictionary under that name
     * (as {@link #aggregate} does for the fonts of the content).
     *
     * @return the local name, for the operators that select the font (such as a DA string's)
     */
    public String aggregateFont(LocalResources local, GlobalResources global, String globalName) {
        // Looks up or makes the local name. The Font entry is made when absent and otherwise added
        // to, so fonts already there stay.
        String localName = local.getFonts().localResourceNameForGlobalResource(globalName, global);
        @SuppressWarnings("unchecked")
        Map<String, Object> fonts = (Map<String, Object>) resourceDictionary.getExtraEntries().get("Font");
        if (fonts == null) {
            fonts = new LinkedHashMap<String, Object>();
            resourceDictionary.getExtraEntries().put("Font", fonts);
        }
        fonts.put(localName, fontFor(local, global, local.getFonts().getResources().get(localName)));
        return localName;
    }

    /**
     * @return the form XObject of a global template (such as an annotation's appearance), made once per
     *         document like the forms that content places
     */
    public PdfStream2 formForTemplate(ResourcePageRenderer renderer, String globalName) {
        PdfTemplateResource template = renderer.getGlobalResources().getTemplates().get(globalName);
        if (template == null) {
            throw new PdfException("no template named " + globalName);
        }
        return formFor(renderer, globalName, template);
    }

    private CryptFilterDictionary fontFor(ResourcePageRenderer renderer, PdfFontResource font) {
        return fontFor(renderer.getLocalResources(), renderer.getGlobalResources(), font);
    }

    /**
     * @return the font's dictionary, made once per document and written as an object of its own
     */
    private CryptFilterDictionary fontFor(LocalResources local, GlobalResources global, PdfFontResource font) {
        // Keyed by the resource object, so a font used on several pages gets one dictionary.
        Map<Object, Object> written = local.getDocumentResourceMap();
        CryptFilterDictionary dictionary = (CryptFilterDictionary) written.get(font);
        if (dictionary == null) {
            dictionary = font.toMLPdfFont(global.getFonts());
            written.put(font, dictionary);
            // Gives the dictionary a reference so it is written as an object of its own and
            // shared.
            document.getReference(dictionary);
        }
        return dictionary;
    }

    /**
     * @return the image XObject of the holder, given the compressed data of its image resource (and of its
     *         mask) once per document
     */
    private static PdfImageDictionary imageFor(GlobalResources global, PdfImageHolder holder) {
        PdfImageDictionary image = holder.getImageDictionary();
        // A stream already set means the data was given earlier, on this or another page.
        if (image.getStream() != null) {
            return image;
        }
        // Walks the global images for the resource whose holder is this one, matched by identity.
        for (String name : global.getImages().getNames()) {
            PdfImageResource resource = global.getImages().get(name);
            if (resource.getImageHolder() != holder) {
                continue;
            }
            PdfCompressedImageStreamProvider data = resource.getImageProvider();
            image.setStream(new ByteArrayImageInputStream(bytesOf(data.getImageStream())));
            // The provider's one mask stream goes to the soft mask or the stencil mask, whichever
            // it names.
            PdfImageDictionary mask = data.isSoftMask() ? image.getSMask() : image.getMask();
            if (mask != null) {
                mask.setStream(new ByteArrayImageInputStream(bytesOf(data.getMaskStream())));
            }
            return image;
        }
        throw new PdfException("An image on the page is no longer a resource of the document");
    }

    private static byte[] bytesOf(StoredStream stored) {
        try {
            ImageOutputStream stream = stored.acquire();
            try {
                byte[] data = new byte[(int) stream.length()];
                stream.readFully(data);
                return data;
            } finally {
                // Released in finally, so the stored stream is given back even when reading fails.
                stored.release();
            }
        } catch (IOException e) {
            PdfErrors.exception(e);
            // Reached only if PdfErrors.exception returns instead of throwing.
            return null;
        }
    }

    private PdfStream2 formFor(ResourcePageRenderer renderer, String localName, PdfTemplateResource template) {
        Map<Object, Object> written = renderer.getLocalResources().getDocumentResourceMap();
        PdfStream2 form = (PdfStream2) written.get(template);
        if (form != null) {
            return form;
        }
        form = new PdfStream2();
        // Put in the map before the template is rendered, so a template that refers back to itself
        // finds this form instead of rendering again without end.
        written.put(template, form);
        PdfBounds bounds = template.getTemplate().getBounds();
        // BBox is left, bottom, right, top: bounds at 10,20 of 100x50 give [10, 20, 110, 70].
        form.setBBox(new double[] { bounds.getLeft(), bounds.getBottom(), bounds.getRight(), bounds.getTop() });
        // A fresh dictionary, which the template's own resources fill when it is rendered.
        form.setResources(new CryptFilterDictionary());
        ResourcePageRenderer templateRenderer =
                (ResourcePageRenderer) renderer.makeDrawingTemplateRenderer(template.getTemplate());
        form.setStream(new TemplateRenderer(document, templateRenderer, form, localName, template, null).render());
        return form;
    }
}
