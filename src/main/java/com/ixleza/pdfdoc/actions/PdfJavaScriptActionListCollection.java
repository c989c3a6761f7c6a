/*
 * Holds document-level JavaScript actions grouped by name, as a TreeMap from name to
 * PdfJavaScriptActionList, so entries iterate in sorted name order. add appends one action under a
 * name. fromMLPdfJavaScriptActionTree builds the collection from a MidLevel JavaScriptNameTree,
 * and toMLPdfJavaScriptActionTree writes it back, adding one tree entry per non-null list. isEmpty
 * is redefined so that a map whose lists are all empty or null also counts as empty.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.JavaScriptNameTree;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.products.AtalaInternal;

import java.util.Map;
import java.util.TreeMap;

public class PdfJavaScriptActionListCollection extends TreeMap<String, PdfJavaScriptActionList> {
	private static final long serialVersionUID = 1L;
	
	public PdfJavaScriptActionListCollection() { }
	
	public void add(String javaScriptName, PdfJavaScriptAction action) {
		if (javaScriptName == null) {
			throw new IllegalArgumentException(STRINGS[0]);
		}
		
		if (action == null) {
			throw new IllegalArgumentException(STRINGS[1]);
		}
		
		// A new list is created and stored only when the name is absent; otherwise the action is
		// appended to the existing list.
		PdfJavaScriptActionList list = get(javaScriptName);
		if (!containsKey(javaScriptName)) {
			list = new PdfJavaScriptActionList();
			put(javaScriptName, list);
		}
		list.add(action);
	}
	
	@AtalaInternal
	public static PdfJavaScriptActionListCollection fromMLPdfJavaScriptActionTree(
			PdfDocument pdfDocument, JavaScriptNameTree tree) {
		PdfJavaScriptActionListCollection list = new PdfJavaScriptActionListCollection();
		
		// Get the names and actions list from the tree object and add each element to 
		// PdfJavaScriptActionListCollection object
		for (Map.Entry<String, Action> entry : tree.getNamesList()) {
			// Each tree entry's action is converted through AnnotationAdditionalActions.fromAction
			// into a fresh PdfActionList. put replaces an existing entry, so a name repeated in
			// the tree keeps only the last one.
			PdfJavaScriptActionList actionList = new PdfJavaScriptActionList(
					AnnotationAdditionalActions.fromAction(pdfDocument, entry.getValue(), 
						new PdfActionList()));
			list.put(entry.getKey(), actionList);
		}
		return list;
	}
	
	@AtalaInternal
	public JavaScriptNameTree toMLPdfJavaScriptActionTree(PdfCatalog catalog, PdfDocument2 doc) {
		// create the tree to hold the actions
		JavaScriptNameTree tree = new JavaScriptNameTree();
		// TreeMap iteration adds entries to the tree in ascending key order.
		for (Map.Entry<String, PdfJavaScriptActionList> entry : entrySet()) {
			// skip entries without a list
			if (entry.getValue() == null) {
				continue;
			}
			JavaScriptAction jsAction = (entry.getValue()).toJSActionList(catalog, doc);
			tree.add(entry.getKey(), jsAction);
		}
		return tree;
	}
	
	@Override
	public boolean isEmpty() {
		// This can return true while size() is above zero; for example, one name mapped to an
		// empty list gives size 1 and isEmpty true.
		if (size() == 0 || allListsEmpty()) {
			return true;
		}
		return false;
	}
	
	private boolean allListsEmpty() {
		for (Map.Entry<String, PdfJavaScriptActionList> entry : entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			if (entry.getValue().size() > 0) {
				return false;
			}
		}
		return true;
	}
	
	
	private static final String[] STRINGS;
 	
	static {
		// each entry is masked character by character and unmasked once here
		String[] strings = { "", "" };
		// Uses the same per-character XOR as the other action classes, with masks cycling 83, 84,
		// 102, 69, 72; index 4 uses mask 72.
		for (int n = 0; n < strings.length; n++) {
			char[] chars = strings[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
					case 0 : mask = 83; break;
					case 1 : mask = 84; break;
					case 2 : mask = 102; break;
					case 3 : mask = 69; break;
					default : mask = 72; break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
		STRINGS = strings;
	}
}
