package com.talnevel.launcher;

import java.util.List;

import com.talnevel.launcher.model.LauncherItem;

/**
 * Ordered item slots, where a slot may hold null. Messed marks a page changed since IconLoadQueue
 * last queued it.
 */
public interface IconPage extends Iterable {
	void setIconContainer(PageContainer container);

	void setMessed(boolean messed);

	boolean isMessed();

	int getPageId();

	void setPageId(int pageId);

	/**
	 * Returns whether any null slot was removed.
	 */
	boolean removeNulls();

	boolean setItem(int index, LauncherItem item);

	void clear();

	void padTo(int count);

	void collectItems(List items, boolean includeNulls);

	/**
	 * @param index From 0
	 * @return Null if not found
	 */
	LauncherItem getItem(int index);

	void insertItem(int index, LauncherItem item);

	int indexOfItem(LauncherItem item);

	int addItem(LauncherItem item);

	/**
	 * @param index From 0
	 * @return Null if not found
	 */
	LauncherItem removeItem(int index);

	int getCount();
	
	void removeTrailingNulls();

	void release();
}
