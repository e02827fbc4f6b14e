/*
 * Owner of an ordered set of icon pages. Pages report content changes back to it through its
 * callbacks.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;

public interface PageContainer extends Iterable {
	int getPageCount();

	void onPageChanged(int pageIndex);

	void onItemAdded(LauncherItem item);

	void onItemRemoved(LauncherItem item);

	IconPage getPage(int pageIndex);

	int indexOfPage(IconPage page);
}
