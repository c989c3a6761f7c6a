/*
 * Tracks the fonts that a page or template uses under local names. Each name is resolved against
 * the document's global font collection through the hooks the base resource manager calls. For
 * each local name it also records which characters have been drawn with that font.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceCollection;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

/**
 * The fonts of a page or template, with the characters drawn in each.
 */
public class PdfLocalFontManager extends PdfLocalResourceManager<PdfFontResource> {
    /**
     * Keyed by local name. Each set is created on first request and handed out live, so callers
     * record drawn characters by adding to the returned set.
     */
    private final HashMap<String, Set<Character>> glyphUsage = new HashMap<String, Set<Character>>();

    public PdfLocalFontManager(ResourceCollection<PdfFontResource> fontResources) {
        super(fontResources);
    }

    /**
     * @return the characters drawn so far in the font of the local name
     */
    public Set<Character> getGlyphUsage(String localName) {
        // An unknown name gets a new empty TreeSet, which is stored so later calls return the same
        // set. The TreeSet keeps the characters ordered and drops duplicates.
        Set<Character> used = glyphUsage.get(localName);
        if (used == null) {
            used = new TreeSet<Character>();
            glyphUsage.put(localName, used);
        }
        return used;
    }

    @Override
    protected PdfFontResource makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources resources) {
        return resources.getFonts().get(resourceName);
    }

    @Override
    protected boolean hasResource(String resourceName, GlobalResources resources) {
        return resources.getFonts().contains(resourceName);
    }

    @Override
    protected String getPrefix() {
        // The prefix this manager gives the base class for font resources.
        return "F";
    }
}
