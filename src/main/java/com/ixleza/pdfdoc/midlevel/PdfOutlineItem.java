package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeInfo;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;

/**
 * An outline item (a bookmark): its title, its place among its parent's items, its items, the action it
 * performs, and the colour (C) and style flags (F, 1 italic, 2 bold) of its title.
 */
@AtalaInternal
public class PdfOutlineItem extends PdfOutline {
	private String title;
	private PdfOutline parent;
	private PdfOutlineItem prev;
	private PdfOutlineItem next;
	private Action action;
	private Color color;
	private int flags;

	/** An item has no Type entry. */
	@Override
	public String getType() {
		return null;
	}

	@ExportedProperty
	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	@ExportedProperty(flags = PdfContext.INDIRECT)
	public final PdfOutline getParent() {
		return parent;
	}

	public final void setParent(PdfOutline parent) {
		this.parent = parent;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT)
	public final PdfOutlineItem getPrev() {
		return prev;
	}

	public final void setPrev(PdfOutlineItem prev) {
		this.prev = prev;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.INDIRECT)
	public final PdfOutlineItem getNext() {
		return next;
	}

	public final void setNext(PdfOutlineItem next) {
		this.next = next;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.1)
	public final Action getA() {
		return action;
	}

	public final void setA(Action action) {
		this.action = action;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL | PdfContext.CUSTOM, version = 1.4)
	public final Color getC() {
		return color;
	}

	public final void setC(Color color) {
		this.color = color;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.4)
	public final int getF() {
		return flags;
	}

	public final void setF(int flags) {
		this.flags = flags;
	}

	@Override
	protected boolean writeCustomProperty(String name, Object value, PdfContext context,
			HashMap<String, PdfAnnotationValue> written, XrefEntry xref, PdfDocument2 doc) throws IOException {
		// C is written by the colour writer; every other custom entry goes to the base class.
		if (name.equals("C"))
			return ActionWriter.writeColorOptional(name, getC(), xref, doc, true, context);
		return super.writeCustomProperty(name, value, context, written, xref, doc);
	}

	/**
	 * Reads the colour from its three components, and the action as the class of its type. Parent and Prev
	 * lead back to the items being read: they are not read.
	 */
	@Override
	protected void initializeProperty(PdfDocument doc, String key, TypeInfo actualType, PdfContext context, PdfObject value,
			boolean inheritable, PdfDictionary parent, XrefEntry xref) {
		if (key.equals("Parent") || key.equals("Prev"))
			return;
		if (key.equals("C")) {
			// Only exactly three components make a colour. Anything else falls through to the
			// generic handling.
			Object rgb = ActionWriter.fromFilePdfObject(doc, value, double[].class, true, xref);
			if (rgb instanceof double[] && ((double[]) rgb).length == 3) {
				double[] components = (double[]) rgb;
				// Color's float constructor requires each component to be within 0 to 1.
				setC(new Color((float) components[0], (float) components[1], (float) components[2]));
				return;
			}
		}
		super.initializeProperty(doc, key, actualType, context, value, inheritable, parent, xref);
	}

	@Override
	protected Class<?> getSuggestedType(PdfDocument pdfDoc, String property, TypeInfo semantics, PdfObject source,
			PdfDictionary fileObj, XrefEntry xref) {
		// The action's class comes from its S entry.
		if (property.equals("A"))
			return PdfObjectFactory.actionType(pdfDoc, source);
		return super.getSuggestedType(pdfDoc, property, semantics, source, fileObj, xref);
	}
}
