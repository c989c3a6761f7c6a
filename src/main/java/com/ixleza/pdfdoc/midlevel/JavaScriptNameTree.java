package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The document's named JavaScript actions (the JavaScript entry of the name dictionary): a name tree of one
 * node whose Names are the names in order, each followed by its action.
 */
@AtalaInternal
public class JavaScriptNameTree extends CryptFilterDictionary {
	/**
	 * Kept sorted, because the keys of a name tree's Names array must be in order.
	 */
	private final TreeMap<String, Action> actions = new TreeMap<String, Action>();

	/** Adds the action under the name (in place of an action of the same name). */
	public void add(String name, Action action) {
		actions.put(name, action);
	}

	/** @return the names with their actions, in the order of the names */
	public Set<Map.Entry<String, Action>> getNamesList() {
		// A live view of the map: removing an entry from it removes the action.
		return actions.entrySet();
	}

	@ExportedProperty
	public final OutputIntentList getNames() {
		// Rebuilt on each call as name, action, name, action and so on. It is empty when no
		// actions were added.
		OutputIntentList names = new OutputIntentList();
		for (Map.Entry<String, Action> e : actions.entrySet()) {
			names.add(e.getKey());
			names.add(e.getValue());
		}
		return names;
	}
}
