/*
 * Event carrying rendering progress, with the renderable as its source plus a completed count, a
 * total and a message.
 */
package com.ixleza.pdfdoc.generating.rendering;

import java.util.EventObject;

public class RenderProgressEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	public RenderProgressEvent(Object renderable, int completed, int total, String message)
	{
		super(renderable);
		// Only completed greater than total is rejected: 5 of 3 throws, 3 of 3 passes, and
		// negative values are not checked; the setters do not repeat this check.
		if (completed > total)
		{
			throw new IllegalArgumentException(INVALID_RANGE_MESSAGE);
		}
		setProgress(completed);
		setTotal(total);
		setMessage(message);
	}
	
	public final int getProgress()
	{
		return progress;
	}

	public final void setProgress(int value)
	{
		progress = value;
	}
	
	private int progress;
   
	public final int getTotal()
	{
		return total;
	}

	public final void setTotal(int value)
	{
		total = value;
	}
	
	private int total;
   
	public final String getMessage()
	{
		return message;
	}

	public final void setMessage(String value)
	{
		message = value;
	}
	
	private String message;
   
    private static final String INVALID_RANGE_MESSAGE;
	static
	{
		INVALID_RANGE_MESSAGE = "".intern();
	}
}
