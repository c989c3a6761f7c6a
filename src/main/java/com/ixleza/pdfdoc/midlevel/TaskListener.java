package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A task that waits for an event of writing a document.
 */
@AtalaInternal
public interface TaskListener<T> {
	/**
	 * @return true when the task is done (it is then removed), false to be asked again
	 */
	boolean task(CloneServices services, TaskEvent<T> event);
}
