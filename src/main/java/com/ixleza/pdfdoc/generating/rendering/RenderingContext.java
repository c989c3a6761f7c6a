package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.midlevel.PageNode;
import com.ixleza.products.AtalaInternal;

/**
 * The page that is being saved, as the annotations that are saved with it see it.
 */
@AtalaInternal
public class RenderingContext {
    /**
     * The page tree leaf is required. The import resource info may be null.
     */
    private final PageNode proxy;
    private final ImportResourceInfo pageImportResourceInfo;

    /**
     * @param proxy the page tree leaf of the midlevel page being written
     * @param pageImportResourceInfo the resources the page's imported content brings, or null
     */
    public RenderingContext(PageNode proxy, ImportResourceInfo pageImportResourceInfo) {
        // A null proxy is rejected here, so getProxy never returns null.
        if (proxy == null) {
            throw new IllegalArgumentException("proxy");
        }
        this.proxy = proxy;
        this.pageImportResourceInfo = pageImportResourceInfo;
    }

    public final PageNode getProxy() {
        return proxy;
    }

    public final ImportResourceInfo getPageImportResourceInfo() {
        return pageImportResourceInfo;
    }
}
