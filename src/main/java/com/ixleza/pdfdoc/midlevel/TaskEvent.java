package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An event handed to a task: what happened, the object the task was registered with, and who sent it.
 */
@AtalaInternal
public class TaskEvent<T> {
	/**
	 * Public final fields, so an event is fixed once built. The sender may be any object.
	 */
	public final CloneEvent eventType;
	public final T memo;
	public final Object sender;

	public TaskEvent(CloneEvent eventType, T memo, Object sender) {
		this.eventType = eventType;
		this.memo = memo;
		this.sender = sender;
	}
}
