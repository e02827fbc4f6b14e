/*
 * Base for queued save tasks, holding a snapshot of a page's items and the page's index.
 */
package com.talnevel.launcher;

import java.util.Vector;

abstract class LoadTask {
	protected Vector items;
	protected int pageIndex;
	final IconLoadQueue queue;

	LoadTask(IconLoadQueue queue) {
		this.queue = queue;
		items = new Vector();
	}

	abstract void execute();
}
