package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.NullableValue;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Represents an explicit destination.
 * Corresponds to the PDF Explicit Destination type
 * This class is public internal.
 */
@AtalaInternal
public class ExplicitDestination implements PdfWritable {

	private byte [] destBytes;
	private String destName;
	private PageNode page;
	private FitMode fitMode = FitMode.XYZ;
	public NullableValue<Double> _top = new NullableValue<Double>(null);
	public NullableValue<Double> _left = new NullableValue<Double>(null);
	public NullableValue<Double> _bottom = new NullableValue<Double>(null);
	public NullableValue<Double> _right = new NullableValue<Double>(null);
	public NullableValue<Double> _zoom = new NullableValue<Double>(null);
	private static final String[] STRINGS;

	// The strings are stored encoded and decoded once when the class is loaded.
	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 63;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 41;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ExplicitDestination() {
	}
	
	public ExplicitDestination(PdfObject obj, PdfDocument document, XrefEntry xref)
	{
		//If we are in a file, then we may have proxy objects we need to dereference.
		AtomicReference<XrefEntry> xrefRef = new AtomicReference<XrefEntry>(xref);
        PdfObject derefObject = document.dereferenceFileObjectIfNeeded(obj, xrefRef);
	    xref = xrefRef.get();
	    
		if (derefObject instanceof PdfArray)
		{

			PdfArray array = (PdfArray) derefObject;
			PdfObject first = array.get(0);
			if (first instanceof PdfNull) {
				//Null page should indicate the current page for an explicit destination.
				setPage(PageNode.emptyPage(document));
			}
			else if (first instanceof PdfIndirectObject ) {
				//This is a reference to the page, so we need to convert ot a page node, by resolving a proxy.
				PdfIndirectObject pageReference = (PdfIndirectObject) first;
				XrefEntry ref = document.getXrefTable().get(pageReference.getId(), pageReference.getGeneration());
				
				setPage(document.getProxyCache().getProxy(ref));

			}
			else if (first instanceof PdfNumber)
			{
				//An integer page number.  We have to create todo items to convert the numbers to a pagenode once we have the page list. 
				PdfNumber pageNumObj = (PdfNumber) array.get(0);
				if (!pageNumObj.isInt())
				{
					throw new PdfException(STRINGS[9]);
				}
				PdfCatalog cat = document.getCatalog();
				if (cat != null)
				{
					int pageNum = pageNumObj.getIValue();
					cat.getToDo().add(new PageNumberToDo(this, cat, pageNum, document, this));
				}
			}
			else
			{
				throw new PdfException(STRINGS[12] + first.getClass().getName());
			}
			String fitModeStr = null;


			PdfName pn = TypeCast.as(array.get(1), PdfName.class);
			if (pn == null) {
				PdfString ps = TypeCast.as(array.get(1), PdfString.class);
				if (ps == null)
					throw new PdfException(STRINGS[11]);
				fitModeStr = ps.getValue();
			}
			else
				fitModeStr = pn.getValue();

			setFitMode(FitMode.XYZ.valueof(fitModeStr));
			switch (getFitMode()) {
				case XYZ:
					setLeft(toCoordinate(array.get(2)));
					setTop(toCoordinate(array.get(3)));
					setZoom(toCoordinate(array.get(4)));
					break;
				case FIT_H:
				case FIT_BH:
					setTop(toCoordinate(array.get(2)));
					break;
				case FIT_R:
					setLeft(toCoordinate(array.get(2)));
					setTop(toCoordinate(array.get(5)));
					setRight(toCoordinate(array.get(4)));
					setBottom(toCoordinate(array.get(3)));
					break;
				case FIT_V:
					setLeft(toCoordinate(array.get(2)));

			}


		}
		else if (derefObject instanceof PdfName)
		
		{
			setDestName(((PdfName) derefObject).getValue());
		}
		else if (derefObject instanceof HexUtil)
		{
			PdfStringEncoder enc = (PdfStringEncoder) ActionWriter.fromFilePdfObject(document, derefObject, null, true, xref);
			setDestBytes(enc.getData());
		}
		else if(derefObject instanceof PdfString)
		{
			setDestName((String) ActionWriter.fromFilePdfObject(document, derefObject, null, true, xref));
		}
		else if (derefObject instanceof PdfDictionary)
		{
			Destination d = (Destination)CryptFilterDictionary.fromFilePdfDict(document, (PdfDictionary)derefObject, Destination.class, xref);
			if (d == null)
				throw new PdfException(STRINGS[8] + derefObject.getClass().getName());
			copyFrom(d.getD());
		}
		else
		{
			if (derefObject.getType() != ObjectType.NULL)
				throw new PdfException(STRINGS[10] + derefObject.getClass().getName());
		}
	}

	private void copyFrom(ExplicitDestination d) {
		setBottom(d.getBottom());
		setDestBytes(d.getDestBytes());
		setDestName(d.getDestName());
		setFitMode(d.getFitMode());
		setLeft(d.getLeft());
		setPage(d.getPage());
		setRight(d.getRight());
		setTop(d.getTop());
		setZoom(d.getZoom());
		
	}

	
	private  NullableValue<Double> toCoordinate(PdfObject obj) {
		if (obj == null)
			return new NullableValue<Double>(null);
		if (obj instanceof PdfNull)
			return new NullableValue<Double>(null);

		if (!(obj instanceof PdfNumber))
			throw new PdfException(STRINGS[13] + obj.getType().toString());
		PdfNumber num = (PdfNumber) obj;
		return new NullableValue<Double>(num.getValue());
	}

	@Override
	public void toStream(XrefEntry xref, PdfDocument2 document) {
		if (isNullDestination()) {
			try {
				ActionWriter.writeObject(null, xref, document, null);
			} catch (IOException e) {
				PdfErrors.exception(STRINGS[1], e);
			}
		}
		else {
			// Exactly one of the bytes, the name and the page may be set.
			if ((getDestBytes() != null && (getDestName() != null || getPage() != null))
					|| (getDestName() != null && getPage() != null))
				throw new PdfException(STRINGS[6]);
			if (getDestName() != null)
			{
				try {
					ActionWriter.writeName(getDestName(), xref, document);
				} catch (IOException e) {
					PdfErrors.exception(STRINGS[3], e);
				}
			}
			else if (getDestBytes() != null)
			{
				PdfStringEncoder enc = new PdfStringEncoder();
				enc.setData(getDestBytes());
				enc.toStream(xref, document);
			}
			else 
			{
				if (document.hasReference(this) ) {
					try {
						xref = document.getReference(this);
						ActionWriter.writeReferenceDefinitionBegin(this, xref, document);
					} catch (IOException e) {
						PdfErrors.exception(STRINGS[5], e);
					}
				}
				try {
						document.getWriter().println("");
						document.getWriter().indent();
						if (getPage().getXrefEntry() != null)
							document.getWriter().print(getPage().getXrefEntry().getID() + " " + getPage().getXrefEntry().getGeneration() + STRINGS[2]);
						else if (getPage().getPage() != null)
							ActionWriter.writeReferencedObject(getPage().getPage(), xref, document);
						else
							throw new PdfException(STRINGS[0]);
	
						ActionWriter.writeObject(getFitMode(), xref, document, new PdfContext());
				}
				catch (IOException e) {
					PdfErrors.exception(STRINGS[7], e);
				}

				try {
					switch (getFitMode()) {
						case XYZ:
							ActionWriter.writeObject(getLeft().get(), xref, document, new PdfContext());
							ActionWriter.writeObject(getTop().get(), xref, document, new PdfContext());
							ActionWriter.writeObject(getZoom().get(), xref, document, new PdfContext());
							break;
						case FIT_H:
						case FIT_BH:
							ActionWriter.writeObject(getTop().get(), xref, document, new PdfContext());
							break;
						case FIT_R:
							ActionWriter.writeObject(getLeft().get(), xref, document, new PdfContext());
							ActionWriter.writeObject(getBottom().get(), xref, document, new PdfContext());
							ActionWriter.writeObject(getRight().get(), xref, document, new PdfContext());
							ActionWriter.writeObject(getTop().get(), xref, document, new PdfContext());
							break;
						case FIT_V:
							ActionWriter.writeObject(getLeft().get(), xref, document, new PdfContext());

					}
					document.getWriter().exdent();
					document.getWriter().println("");
					if (document.hasReference(this) ) {
						ActionWriter.writeReferenceDefinitionEnd(this, xref, document);
					}
				}
				catch (IOException e) {
					PdfErrors.exception(STRINGS[4], e);
				}


				
			}
		}
		
	}

	/**
	 * Convenience method to flatten a named destination.
	 * @param cat the catalog to look the name up in
	 * @return the destination the name refers to, or null if none is found
	 */
	public final ExplicitDestination flattenNamedDestination(PdfCatalog cat) {
		ExplicitDestination toFlatten = this;
		if (toFlatten.getDestName() == null)
			throw new PdfException(STRINGS[14]);
		//first check the old named destination dict and look up the named component.
		if (cat.getDests() != null) {
			ExplicitDestination toReturn = cat.getDests().lookUp(toFlatten.getDestName());
			if (toReturn != null)
				return toReturn;
		}
		//second, we have to look in the names catalog if destination not found.
		if (cat.getNames() == null) return null;
		return cat.getNames().getDests() != null ? (cat.getNames().getDests().lookUp(toFlatten.getDestName())) : null;
	}

	public final boolean isNullDestination() {
		return
		getDestBytes() == null &&
		getDestName() == null &&
		getPage() == null;
	}

	/**
	 * @return the destBytes
	 */
	public final byte[] getDestBytes() {
		return destBytes;
	}

	/**
	 * @param destBytes the destBytes to set
	 */
	public final void setDestBytes(byte[] destBytes) {
		this.destBytes = destBytes;
	}

	/**
	 * @return the destName
	 */
	public final String getDestName() {
		return destName;
	}

	/**
	 * @param destName the destName to set
	 */
	public final void setDestName(String destName) {
		this.destName = destName;
	}

	/**
	 * @return the page
	 */
	public final PageNode getPage() {
		return page;
	}

	/**
	 * @param page the page to set
	 */
	public final void setPage(PageNode page) {
		this.page = page;
	}

	/**
	 * @return the fitMode
	 */
	public final FitMode getFitMode() {
		return fitMode;
	}

	/**
	 * @param fitMode the fitMode to set
	 */
	public final void setFitMode(FitMode fitMode) {
		this.fitMode = fitMode;
	}

	/**
	 * @return the top
	 */
	public final NullableValue<Double> getTop() {
		return _top;
	}

	/**
	 * @param _top the top to set
	 */
	public final void setTop(NullableValue<Double> _top) {
		this._top = _top;
	}

	/**
	 * @return the left
	 */
	public final NullableValue<Double> getLeft() {
		return _left;
	}

	/**
	 * @param _left the left to set
	 */
	public final void setLeft(NullableValue<Double> _left) {
		this._left = _left;
	}

	/**
	 * @return the bottom
	 */
	public final NullableValue<Double> getBottom() {
		return _bottom;
	}

	/**
	 * @param _bottom the bottom to set
	 */
	public final void setBottom(NullableValue<Double> _bottom) {
		this._bottom = _bottom;
	}

	/**
	 * @return the right
	 */
	public final NullableValue<Double> getRight() {
		return _right;
	}

	/**
	 * @param _right the right to set
	 */
	public final void setRight(NullableValue<Double> _right) {
		this._right = _right;
	}

	/**
	 * @return the zoom
	 */
	public final NullableValue<Double> getZoom() {
		return _zoom;
	}

	/**
	 * @param _zoom the zoom to set
	 */
	public final void setZoom(NullableValue<Double> _zoom) {
		this._zoom = _zoom;
	}
}
