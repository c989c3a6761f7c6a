package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class StoredStreamRenderable implements PdfRenderable, OpaqueDrawingList
{


	public StoredStreamRenderable(StoredStream content)
	{
		this();
		
		setContent(content);
	}

	
	public StoredStreamRenderable()
	{
		super();
		setDecodedStreamStart(-1);
		setDecodedStreamLength(-1);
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
		throw new PdfException(DECODED_MESSAGE);
		
	}

	
	/**
	 * The content of this renderer
	 */
	public final StoredStream getContent()
	{
		return content;
	}

	public final void setContent(StoredStream value)
	{
		content = value;
	}
	
	private StoredStream content;

	
	/**
	 * The start of the decoded stream
	 */
	public final long getDecodedStreamStart()
	{
		return decodedStreamStart;
	}

	public final void setDecodedStreamStart(long value)
	{
		decodedStreamStart = value;
	}
	
	private long decodedStreamStart;

	
	/**
	 * The length of the decoded stream
	 */
	public final long getDecodedStreamLength()
	{
		return decodedStreamLength;
	}

	public final void setDecodedStreamLength(long value)
	{
		decodedStreamLength = value;
	}
	
	private long decodedStreamLength;
   
    private static final String DECODED_MESSAGE;
	static
	{
		DECODED_MESSAGE = "".intern();
	}
}
