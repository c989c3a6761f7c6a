package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Gives the resources that a content stream names, before the page's own are consulted.
 */
@AtalaInternal
public interface ResourceProvider {
	/**
	 * @return the named resource of the given category, or null
	 */
	Object getResource(ResourceType type, String name);

	/**
	 * @return all the resources of the given category, or null
	 */
	Object getResourceClass(ResourceType type);
}
