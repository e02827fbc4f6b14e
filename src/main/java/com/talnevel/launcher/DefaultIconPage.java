/*
 * A list-backed page of launcher items in which null entries mark empty slots. Mutations that
 * change real content set the messed flag and tell the attached container which page changed and
 * which items came or went. IconLoadQueue.queuePage later clears the flag when it queues the page
 * for saving. Nothing is reported while no container is set.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultIconPage implements IconPage {
	private int pageId = -1;
	private PageContainer container;
	private ArrayList items = new ArrayList();
	/**
	 * Set on content changes and cleared by the load queue, so a set flag means the page still
	 * needs saving.
	 */
	private boolean messed = false;

	@Override
	public boolean isMessed() {
		return this.messed;
	}

	@Override
	public void setMessed(boolean messed) {
		this.messed = messed;
	}

	@Override
	public int addItem(LauncherItem item) {
		this.items.add(item);

		// Appending a null only reserves a slot: it neither marks the page nor notifies anyone.
		if (item != null) {
			this.messed = true;
			this.notifyContainer();
			this.notifyAdded(item);
		}

		// The new item's index, e.g. 3 after appending to a page that held 3 entries.
		return this.items.size() - 1;
	}

	@Override
	public Iterator iterator() {
		return this.items.iterator();
	}

	@Override
	public void clear() {
		// The page changes only if something was there. Removed items get no onItemRemoved
		// callback, just the page change.
		if (!this.items.isEmpty()) {
			this.messed = true;
			this.notifyContainer();
		}
		this.items.clear();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public LauncherItem getItem(int index) {
		return (index < 0 || index >= this.items.size() ? null : (LauncherItem) this.items.get(index));
	}

	@Override
	public void removeTrailingNulls() {
		while (!this.items.isEmpty() && this.items.get(this.items.size() - 1) == null) {
			this.items.remove(this.items.size() - 1);
		}
	}

	@Override
	public int indexOfItem(LauncherItem item) {
		return this.items.indexOf(item);
	}

	@Override
	public boolean setItem(int index, LauncherItem item) {
		// An index at or past the end returns false instead of growing the list.
		if (index < this.items.size()) {
			LauncherItem removed = (LauncherItem) this.items.set(index, item);
			// Setting the same object again reports no change. Writing null over an item reports
			// only the removal, because notifyAdded ignores null.
			if (removed != item) {
				this.messed = true;
				this.notifyContainer();
				this.notifyRemoved(removed);
				this.notifyAdded(item);
				return true;
			}
		}

		return false;
	}

	@Override
	public void insertItem(int index, LauncherItem item) {
		this.items.add(index, item);

		if (item != null) {
			this.messed = true;
			this.notifyContainer();
			this.notifyAdded(item);
		}
	}

	@Override
	public LauncherItem removeItem(int index) {
		LauncherItem item = null;

		// An out-of-range index returns null. Removing a null slot still marks the page.
		if (index >= 0 && index < this.items.size()) {
			item = (LauncherItem) this.items.remove(index);
			this.messed = true;
			this.notifyContainer();
			this.notifyRemoved(item);
		}

		return item;
	}

	@Override
	public boolean removeNulls() {
		// Trailing nulls go first and do not count as a change. For [A, null] the result is [A]
		// and false; for [A, null, B, null] it is [A, B] and true.
		this.removeTrailingNulls();

		boolean changed = false;
		while (this.items.remove(null)) {
			changed = true;
		}

		if (changed) {
			this.messed = true;
			this.notifyContainer();
		}

		return changed;
	}

	@Override
	public void padTo(int count) {
		// The loop ends with size count + 1, so index count is valid. From size 2, padTo(4)
		// appends three nulls and leaves size 5, without any notification.
		while (count >= this.items.size()) {
			this.addItem(null);
		}
	}

	@Override
	public void collectItems(List items, boolean includeNulls) {
		for (Object obj : this) {
			LauncherItem item = (LauncherItem) obj;
			if (item == null && !includeNulls) {
				continue;
			}
			items.add(item);
		}
	}

	@Override
	public void setIconContainer(PageContainer container) {
		this.container = container;
	}

	private void notifyContainer() {
		if (this.container != null) {
			// The container is told the page's position, which it looks up from this page.
			this.container.onPageChanged(this.container.indexOfPage(this));
		}
	}

	private void notifyRemoved(LauncherItem item) {
		if (this.container != null && item != null) {
			this.container.onItemRemoved(item);
		}
	}

	private void notifyAdded(LauncherItem item) {
		if (this.container != null && item != null) {
			this.container.onItemAdded(item);
		}
	}

	@Override
	public int getPageId() {
		return pageId;
	}

	@Override
	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	@Override
	public void release() {
		// The page is unusable afterwards: every list-based call then throws NullPointerException.
		this.items = null;
	}
}
