/*
 * Describes where a PDF link or action jumps to: a page reference plus a fit mode and the top,
 * left, bottom, right and zoom values that mode uses. The static factories set a mode and its
 * coordinates. The paired *Action factories also attach a page by index and wrap the result in a
 * PdfGoToViewAction. toMLPdfDestination checks the data, then copies page, mode and all five
 * coordinates into an ExplicitDestination, resolving the page through a PageReferenceLookup.
 * fromMLPdfDestination goes the other way: it resolves named destinations first and maps the page
 * object back to an index.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.PageReferenceLookup;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfIndexedPageReference;
import com.ixleza.pdfdoc.PdfPageFitMode;
import com.ixleza.pdfdoc.PdfPageReference;
import com.ixleza.pdfdoc.internals.NullableValue;
import com.ixleza.pdfdoc.midlevel.ExplicitDestination;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class PdfDestination {
	private PdfPageReference page;
	private PdfPageFitMode pageFitMode = PdfPageFitMode.POINT_ZOOM;
	/**
	 * top, left and zoom start at 0 rather than null. Rectangle validation can fail on top or left
	 * only if a caller set them to null, and modes that never set them still pass 0 on to the
	 * MidLevel destination.
	 */
	private Double top = new Double(0);
	private Double left = new Double(0);
	/**
	 * bottom and right stay null unless fitRectangle or a setter fills them.
	 */
	private Double bottom;
	private Double right;
	private Double zoom = new Double(0);
	
	public PdfDestination() {
	}
	
	/**
	 * Takes the point's y as top and x as left; for example, point (72, 540) with zoom 1.5 gives
	 * top 540, left 72, zoom 1.5.
	 */
	public static PdfDestination pointZoom(Point2D.Float point, double zoom) {
		PdfDestination destination = new PdfDestination();
		destination.setPageFitMode(PdfPageFitMode.POINT_ZOOM);
		destination.setTop(new Double(point.getY()));
		destination.setLeft(new Double(point.getX()));
		destination.setZoom(new Double(zoom));
		return destination;
	}
	
	/**
	 * Each *Action factory has the same shape: build through the matching factory, set the page to
	 * PdfIndexedPageReference(pageIndex), then wrap the result in a PdfGoToViewAction.
	 */
	public static PdfGoToViewAction pointZoomAction(int pageIndex, Point2D.Float point, double zoom) {
		PdfDestination destination = pointZoom(point, zoom);
		destination.setPage(new PdfIndexedPageReference(pageIndex));
		return new PdfGoToViewAction(destination);
	}
	
	/**
	 * Sets only the mode; top, left and zoom keep their 0 defaults.
	 */
	public static PdfDestination fitPage() {
		PdfDestination destination = new PdfDestination();
		destination.setPageFitMode(PdfPageFitMode.FIT_PAGE);
		return destination;
	}
	
	public static PdfGoToViewAction fitPageAction(int pageIndex) {
		PdfDestination destination = fitPage();
		destination.setPage(new PdfIndexedPageReference(pageIndex));
		return new PdfGoToViewAction(destination);
	}
	
	/**
	 * top is stored as given and may be null; left and zoom keep their 0 defaults.
	 */
	public static PdfDestination fitWidth(Double top) {
		PdfDestination destination = new PdfDestination();
		destination.setPageFitMode(PdfPageFitMode.FIT_WIDTH);
		destination.setTop(top);
		return destination;
	}
	
	public static PdfGoToViewAction fitWidthAction(int pageIndex, Double top) {
		PdfDestination destination = fitWidth(top);
		destination.setPage(new PdfIndexedPageReference(pageIndex));
		return new PdfGoToViewAction(destination);
	}
	
	public static PdfDestination fitHeight(Double left) {
		PdfDestination destination = new PdfDestination();
		destination.setPageFitMode(PdfPageFitMode.FIT_HEIGHT);
		destination.setLeft(left);
		return destination;
	}
	
	public static PdfGoToViewAction fitHeightAction(int pageIndex, Double left) {
		PdfDestination destination = fitHeight(left);
		destination.setPage(new PdfIndexedPageReference(pageIndex));
		return new PdfGoToViewAction(destination);
	}
	
	/**
	 * Maps min y to top and max y to bottom; for example, a rectangle at x=10, y=20, width 100,
	 * height 50 gives top 20, left 10, bottom 70, right 110.
	 */
	public static PdfDestination fitRectangle(Rectangle2D.Float rect) {
		PdfDestination destination = new PdfDestination();
		destination.setPageFitMode(PdfPageFitMode.FIT_RECTANGLE);
		destination.setTop(new Double(rect.getMinY()));
		destination.setLeft(new Double(rect.getMinX()));
		destination.setBottom(new Double(rect.getMaxY()));
		destination.setRight(new Double(rect.getMaxX()));
		return destination;
	}
	
	public static PdfGoToViewAction fitRectangleAction(int pageIndex, Rectangle2D.Float rect) {
		PdfDestination destination = fitRectangle(rect);
		destination.setPage(new PdfIndexedPageReference(pageIndex));
		return new PdfGoToViewAction(destination);
	}
	
	public static PdfDestination fitBounds() {
		PdfDestination destination = new PdfDestination();
		destination.setPageFitMode(PdfPageFitMode.FIT_BOUNDS);
		return destination;
	}
	
	public static PdfGoToViewAction fitBoundsAction(int pageIndex) {
		PdfDestination destination = fitBounds();
		destination.setPage(new PdfIndexedPageReference(pageIndex));
		return new PdfGoToViewAction(destination);
	}
	
	public static PdfDestination fitBoundsWidth(Double top) {
		PdfDestination destination = new PdfDestination();
		destination.setPageFitMode(PdfPageFitMode.FIT_BOUNDS_WIDTH);
		destination.setTop(top);
		return destination;
	}
	
	public static PdfGoToViewAction fitBoundsWidthAction(int pageIndex, Double top) {
		PdfDestination destination = fitBoundsWidth(top);
		destination.setPage(new PdfIndexedPageReference(pageIndex));
		return new PdfGoToViewAction(destination);
	}

	public final PdfPageReference getPage() {
		return page;
	}

	public final void setPage(PdfPageReference page) {
		this.page = page;
	}

	public final PdfPageFitMode getPageFitMode() {
		return pageFitMode;
	}

	public final void setPageFitMode(PdfPageFitMode pageFitMode) {
		this.pageFitMode = pageFitMode;
	}

	public final Double getTop() {
		return top;
	}

	public final void setTop(Double top) {
		this.top = top;
	}

	public final Double getLeft() {
		return left;
	}

	public final void setLeft(Double left) {
		this.left = left;
	}

	public final Double getBottom() {
		return bottom;
	}

	public final void setBottom(Double bottom) {
		this.bottom = bottom;
	}

	public final Double getRight() {
		return right;
	}

	public final void setRight(Double right) {
		this.right = right;
	}

	public final Double getZoom() {
		return zoom;
	}

	public final void setZoom(Double zoom) {
		this.zoom = zoom;
	}

	/** Verifies that a field has a value
	 * 
	 * @param fieldName The name of the field to verify
	 * @param value The value of the field
	 */
	private void requireValue(String fieldName, Object value) {
		// Throws PdfException with a message built from STRINGS entries around the current fit
		// mode name and the field name.
		if (value == null) {
			throw new PdfException(STRINGS[0] + getPageFitMode().toString() + STRINGS[2] + fieldName + STRINGS[1]);
		}
	}
	
	/**
	 * Verifies that the destination has enough data to be considered valid.
	 *
	 */
	private void validate() {
		// The page is required in every mode because toMLPdfDestination looks it up. Only the
		// rectangle fit also requires all four edges, so other modes accept null coordinates.
		requireValue(STRINGS[6], getPage());
		if (getPageFitMode() == PdfPageFitMode.FIT_RECTANGLE) {
			requireValue(STRINGS[5], getTop());
			requireValue(STRINGS[7], getLeft());
			requireValue(STRINGS[3], getRight());
			requireValue(STRINGS[4], getBottom());
		}
	}
	
	/**
	 * Performs conversion to a MidLevel PDF Destination object
	 * @param pageMap page map
	 * @return the PDF destination
	 */
	@AtalaInternal
	public ExplicitDestination toMLPdfDestination(PageReferenceLookup pageMap) {
		// Validation runs first, so a missing page or rectangle edge throws before any
		// ExplicitDestination is built.
		validate();
		ExplicitDestination mlDest = new ExplicitDestination();
		mlDest.setPage(pageMap.get(getPage()));
		mlDest.setFitMode(getPageFitMode().toMLFitMode());
		// Each coordinate is wrapped even when null, such as bottom and right outside the
		// rectangle mode.
		mlDest.setTop(new NullableValue<Double>(getTop()));
		mlDest.setLeft(new NullableValue<Double>(getLeft()));
		mlDest.setBottom(new NullableValue<Double>(getBottom()));
		mlDest.setRight(new NullableValue<Double>(getRight()));
		mlDest.setZoom(new NullableValue<Double>(getZoom()));
		return mlDest;
	}
	
	/**
	 * Creates a PdfDestination from a MidLevel destination
	 * @param pdfDocument The document the destination was read from
	 * @param mlDest the ML destination object
	 * @return the newly created PDF Destination object
	 */
	@AtalaInternal
	public static PdfDestination fromMLPdfDestination(PdfDocument pdfDocument,
			ExplicitDestination mlDest) {
		// A named destination is replaced by its flattened explicit form; if flattening yields
		// null, no destination is returned.
		if (mlDest.getDestName() != null) {
			// this is a named destination; flatten it into an explicit one
			mlDest = mlDest.flattenNamedDestination(pdfDocument.getCatalog());
			if (mlDest == null) {
				return null;
			}
		}
		PdfDestination pdfDest = null;
		// Maps each MidLevel fit mode to a PdfPageFitMode, for example FIT_BH to FIT_BOUNDS_WIDTH
		// and FIT_V to FIT_HEIGHT. A mode with no case here leaves pdfDest null, and the method
		// returns null.
		switch (mlDest.getFitMode()) {
			case FIT :
				pdfDest = fitPage();
				break;
			case FIT_B :
				pdfDest = fitBounds();
				break;
			case FIT_BH :
				pdfDest = fitBoundsWidth(mlDest.getTop().get());
				break;
			case FIT_H :
				pdfDest = fitWidth(mlDest.getTop().get());
				break;
			case FIT_R :
				// FIT_R and XYZ are filled field by field because the matching factories take
				// Float geometry objects, while the MidLevel values are Doubles copied as they
				// are.
				pdfDest = new PdfDestination();
				pdfDest.setPageFitMode(PdfPageFitMode.FIT_RECTANGLE);
				pdfDest.setTop(mlDest.getTop().get());
				pdfDest.setLeft(mlDest.getLeft().get());
				pdfDest.setBottom(mlDest.getBottom().get());
				pdfDest.setRight(mlDest.getRight().get());
				break;
			case FIT_V :
				pdfDest = fitHeight(mlDest.getLeft().get());
				break;
			case XYZ :
				pdfDest = new PdfDestination();
				pdfDest.setPageFitMode(PdfPageFitMode.POINT_ZOOM);
				// bottom and right stay null for this mode.
				pdfDest.setTop(mlDest.getTop().get());
				pdfDest.setLeft(mlDest.getLeft().get());
				pdfDest.setZoom(mlDest.getZoom().get());
				break;
		}
		if (pdfDest == null) {
			return null;
		} else {
			// Converts the page object back to an index. A negative index, such as -1, becomes 0,
			// and a destination with no page also gets index 0.
			if (mlDest.getPage() != null) {
				int index = -1;
				index = pdfDocument.getCatalog().getPageIndexFromProxy(mlDest.getPage());
				if (index < 0) {
					index = 0;
				}
				pdfDest.setPage(new PdfIndexedPageReference(index));
			} else {
				pdfDest.setPage(new PdfIndexedPageReference(0));
			}
			return pdfDest;
		}
		
	}
	

	private static final String[] STRINGS;
	
	static {
		// each entry is masked character by character and unmasked once here
		String[] strings = { "", "", "", "", "", "", "", "" };
		// Each character is XORed with a mask that cycles every five positions; for example, the
		// character at index 7 uses 7 % 5 = 2, so mask 43. STRINGS is assigned only after every
		// entry is processed.
		for (int n = 0; n < strings.length; n++) {
			char[] chars = strings[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
					case 0 : mask = 45; break;
					case 1 : mask = 40; break;
					case 2 : mask = 43; break;
					case 3 : mask = 79; break;
					default : mask = 2; break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
		STRINGS = strings;
	}
}
