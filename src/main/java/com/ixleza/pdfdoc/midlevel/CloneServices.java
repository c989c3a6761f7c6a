package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the tasks that wait for events of writing a document, each with its object.
 */
@AtalaInternal
public class CloneServices {
	private final ArrayList<Object[]> tasks = new ArrayList<Object[]>();

	public <T> void addTask(TaskListener<T> listener, T memo) {
		tasks.add(new Object[] { listener, memo });
	}

	public <T> void registerDeferredTask(DeferredTask<T> task) {
		addTask(task.getListener(), task.getMemo());
	}

	/**
	 * Offers the event to each task; those that are done are removed.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void processTasks(CloneEvent eventType, Object sender) {
		// Goes over a copy, so a listener may add tasks while the loop runs; those tasks first see
		// the next event.
		for (Iterator<Object[]> it = new ArrayList<Object[]>(tasks).iterator(); it.hasNext();) {
			Object[] task = it.next();
			// Arrays compare by identity, so only this entry is removed, even if another entry has
			// the same listener and memo.
			if (((TaskListener) task[0]).task(this, new TaskEvent(eventType, task[1], sender)))
				tasks.remove(task);
		}
	}
}
