package com.talnevel.launcher;

import java.util.Vector;

/**
 * Unit of work for IconLoadQueue. equals decides which queued tasks replace each other.
 */
abstract class LoadTask {
	protected Vector items;
	protected int pageIndex;
	final IconLoadQueue queue;

	LoadTask(IconLoadQueue cache) {
		this.queue = cache;
		items = new Vector();
	}

	abstract void execute();
}
