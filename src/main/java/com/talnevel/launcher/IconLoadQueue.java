/*
 * Background queue that saves launcher pages to IconCache. A top-level page gets a refresh task
 * when flagged as messed, and each folder in it gets a load task for every messed folder page.
 * Enqueuing a task equal to a pending one replaces it, so the newest snapshot wins. One
 * QueueRunner at a time drains the pending Vector on the task executor; cancel waits for it and
 * then runs the rest on the calling thread.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;

import iandroid.util.TaskExecutor;

import java.util.Vector;

public class IconLoadQueue {
	Vector pending;
	IconCache iconCache;
	QueueRunner loaderTask;
	boolean cancelled = false;

	public IconLoadQueue(IconCache iconCache) {
		this.iconCache = iconCache;
		pending = new Vector();
	}

	public void queuePage(IconPage page, int pageIndex) {
		if (page.isMessed()) {
			// The flag is cleared before queuing, so a change made after the snapshot marks the
			// page again.
			page.setMessed(false);
			this.enqueue(new PageRefreshTask(this, page, pageIndex));
		}

		for (int j = 0; j < page.getCount(); j++) {
			LauncherItem item = page.getItem(j);
			if (item != null && item instanceof FolderItem) {
				this.queueFolderPages((FolderItem) item);
			}
		}
	}

	void queueFolderPages(FolderItem folder) {
		for (int i = 0; i < folder.getPageCount(); i++) {
			IconPage page = folder.getPage(i);
			if (!page.isMessed()) {
				continue;
			}

			page.setMessed(false);

			this.enqueue(new PageLoadTask(this, page, folder.id, i));
		}
	}

	public void cancel() {
		cancelled = true;

		if (loaderTask != null) {
			try {
				// Blocks until the running runner finishes, ignoring its failure or interruption.
				loaderTask.get();
			} catch (Throwable ignored) {
			}
			loaderTask = null;
		}

		// Run any left tasks
		this.runPending();
	}

	private void enqueue(LoadTask task) {
		boolean merged = false;
		synchronized (pending) {
			for (int i = 0; i < pending.size(); i++) {
				// Tasks are equal by page index, or by folder id and page index, so the
				// replacement keeps the pending position.
				if (task.equals(pending.get(i))) {
					pending.set(i, task);
					merged = true;
					break;
				}
			}
			if (!merged) {
				pending.add(task);
			}

			// A runner is started only when none is recorded. QueueRunner clears or replaces it
			// under the same lock.
			if (loaderTask == null) {
				loaderTask = new QueueRunner(this);
				TaskExecutor.execute(loaderTask);
			}
		}
	}

	final void runPending() {
		LoadTask task;

		while (true) {
			synchronized (pending) {
				if (pending.isEmpty()) {
					break;
				}
				// The task is taken under the lock but executed outside it, so enqueue is not
				// blocked during cache writes.
				task = (LoadTask) pending.remove(0);
			}

			if (task != null) {
				task.execute();
			}
		}
	}
}
