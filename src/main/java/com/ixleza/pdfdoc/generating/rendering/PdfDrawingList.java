/*
 * Acts as one renderable and one resource consumer by passing each call on to its items in list
 * order. Items that are not resource consumers are skipped when names are gathered or renamed. A
 * nested drawing list is itself a consumer, so queries and renames reach every level of nesting.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceConsumer;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * An ordered list of renderables, itself renderable: rendering it renders each item in turn.
 */
public class PdfDrawingList extends ArrayList<PdfRenderable> implements PdfRenderable, PdfResourceConsumer {
    private static final long serialVersionUID = 1L;
    /**
     * Kept only for getName and setName; rendering and resource handling never read it.
     */
    private String name;

    @Override
    public void render(PdfPageRenderer renderer) {
        // Items draw onto the same renderer one after another, in the list's order.
        for (PdfRenderable item : this) {
            item.render(renderer);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the names of the global resources of the class that the items use, each once
     */
    @Override
    public Iterable<String> resourcesUsed(GlobalResources global, PdfResourceClass resourceClass) {
        // The insertion-ordered set keeps each name once, in order of first report: items
        // reporting F1, F2 and then F2, F3 give F1, F2, F3.
        LinkedHashSet<String> used = new LinkedHashSet<String>();
        for (PdfRenderable item : this) {
            if (item instanceof PdfResourceConsumer) {
                for (String name : ((PdfResourceConsumer) item).resourcesUsed(global, resourceClass)) {
                    used.add(name);
                }
            }
        }
        return used;
    }

    @Override
    public void resourceRenamed(GlobalResources global, PdfResourceClass resourceClass, String oldName,
            String newName) {
        // Every consuming item gets the rename, whether or not it reported using the old name.
        for (PdfRenderable item : this) {
            if (item instanceof PdfResourceConsumer) {
                ((PdfResourceConsumer) item).resourceRenamed(global, resourceClass, oldName, newName);
            }
        }
    }
}
