package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.XrefEntry;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfDrawingListWrapper implements PdfRenderable, OpaqueDrawingList
{


	public PdfDrawingListWrapper(PdfDrawingList drawingList)
	{
		if (drawingList == null)
		{
			throw new IllegalArgumentException(decodedStrings[0]);
		}
		
		this.drawingList = drawingList;
	}

	
	//---	Public Properties	------------------------------------------------------------
   
	/**
	 * Gets the name of the drawable
	 */
	@Override
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name of the drawable
	 */
	@Override
	public void setName(String value)
	{
		name = value;
	}
	
	private String name;
	

	
	//---	Other Public Methods	------------------------------------------------------------

	/**
	 * Not supported; always throws a PdfException.
	 * 
	 * @param renderer The renderer
	 */
	@Override
	public void render(PdfPageRenderer renderer)
	{
		throw new PdfException(decodedStrings[1]);
		
	}

	public boolean isChildOf(PdfDrawingList tested)
	{
		try
		{
			return tested == drawingList;
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
	}

	//---	Fields	-------------------------------------------------------------------------
	
	private PdfDrawingList drawingList;
	
	/**
	 * The XRef entry.
	 */
	public final XrefEntry getXRef()
	{
		return xRef;
	}

	public final void setXRef(XrefEntry value)
	{
		xRef = value;
	}
	
	private XrefEntry xRef;
	
	
    private static final String[] decodedStrings = {"", ""};
}
