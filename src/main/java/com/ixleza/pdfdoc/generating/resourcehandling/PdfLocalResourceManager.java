package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.PdfException;

import java.util.HashMap;

/**
 * Gives the global resources a page or template uses their names in its own resource dictionary.
 *
 * @param <T> the type of the objects written for the resources
 */
public abstract class PdfLocalResourceManager<T> {
    private final ResourceCollection<T> resources;
    private final HashMap<String, String> localNames = new HashMap<String, String>();
    private NameSequence names;

    protected PdfLocalResourceManager(ResourceCollection<T> resources) {
        if (resources == null) {
            throw new IllegalArgumentException("resources");
        }
        this.resources = resources;
    }

    /**
     * @return the local name of the global resource, given one (and its object made) on first use
     */
    public String localResourceNameForGlobalResource(String globalName, GlobalResources global) {
        // A global name used again gets the local name it got first, and its object is made only
        // once.
        String localName = localNames.get(globalName);
        if (localName != null) {
            return localName;
        }
        // Checked before anything changes, so an unknown name throws and uses up no local name.
        if (!hasResource(globalName, global)) {
            throw new PdfException("no global resource named " + globalName);
        }
        T resource = makeMLPdfObjectForGlobalResource(globalName, global);
        // Made on first use, so the abstract getPrefix is not called from this constructor.
        if (names == null) {
            names = new NameSequence(getPrefix());
        }
        localName = names.next();
        // Throws when the collection already holds the name, for example one filled through
        // getResources(). localNames stays unchanged then.
        resources.add(localName, resource);
        localNames.put(globalName, localName);
        return localName;
    }

    public final ResourceCollection<T> getResources() {
        return resources;
    }

    protected abstract T makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources resources);

    protected abstract boolean hasResource(String resourceName, GlobalResources resources);

    protected abstract String getPrefix();
}
