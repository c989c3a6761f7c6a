package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;
import java.util.EnumSet;

/**
 * An annotation dictionary: its type (Subtype), its rectangle on the page, its text, its flags and its
 * appearance state.
 */
@AtalaInternal
public class Annotation extends CryptFilterDictionary {
	private AnnotationSubType subtype;
	/**
	 * Starts as an empty rectangle at the origin, so getRect is never null unless setRect is given
	 * null.
	 */
	private Rectangle2D.Float rect = new Rectangle2D.Float(0, 0, 0, 0);
	private String contents;
	/**
	 * Starts as an empty set rather than null, so callers can add flags without calling setF
	 * first.
	 */
	private EnumSet<AnnotationFlag> f = EnumSet.noneOf(AnnotationFlag.class);
	private String as;
	private PdfAppearanceDictionary ap;
	private PdfBorderStyle bs;
	private double[] c;
	private double[] border;

	@ExportedProperty(flags = PdfContext.NAME)
	public final String getType() {
		return "Annot";
	}

	@ExportedProperty(flags = PdfContext.NAME)
	public final AnnotationSubType getSubtype() {
		return subtype;
	}

	public final void setAnnotSubType(AnnotationSubType subtype) {
		this.subtype = subtype;
	}

	@ExportedProperty
	public final Rectangle2D.Float getRect() {
		return rect;
	}

	/**
	 * Stores the given object itself, so later changes to that rectangle show through getRect.
	 */
	public final void setRect(Rectangle2D.Float rect) {
		this.rect = rect;
	}

	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final String getContents() {
		return contents;
	}

	public final void setContents(String contents) {
		this.contents = contents;
	}

	/** @return the flags, a set that the caller may change */
	@ExportedProperty(flags = PdfContext.NUMERIC | PdfContext.OPTIONAL, version = 1.1, elementClass = AnnotationFlag.class)
	public final EnumSet<AnnotationFlag> getF() {
		return f;
	}

	public final void setF(EnumSet<AnnotationFlag> f) {
		this.f = f;
	}

	/** @return the appearance state: the name of the appearance to show */
	@ExportedProperty(flags = PdfContext.NAME | PdfContext.OPTIONAL, version = 1.2)
	public final String getAS() {
		return as;
	}

	public final void setAS(String as) {
		this.as = as;
	}

	/** @return the appearance streams that draw the annotation, or null */
	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.2)
	public final PdfAppearanceDictionary getAP() {
		return ap;
	}

	public final void setAP(PdfAppearanceDictionary ap) {
		this.ap = ap;
	}

	/** @return the style of the annotation's border, or null */
	@ExportedProperty(flags = PdfContext.OPTIONAL, version = 1.2)
	public final PdfBorderStyle getBS() {
		return bs;
	}

	public final void setBS(PdfBorderStyle bs) {
		this.bs = bs;
	}

	/** @return the annotation's colour: 1, 3 or 4 numbers of a device colour, or null */
	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final double[] getC() {
		return c;
	}

	public final void setC(double[] c) {
		this.c = c;
	}

	/** @return the horizontal and vertical corner radii and the width of the border, or null */
	@ExportedProperty(flags = PdfContext.OPTIONAL)
	public final double[] getBorder() {
		return border;
	}

	public final void setBorder(double[] border) {
		this.border = border;
	}

	/**
	 * @return the dictionary that this one inherits entries from; an annotation on its own has none
	 */
	public CryptFilterDictionary loadParent() {
		return null;
	}
}
