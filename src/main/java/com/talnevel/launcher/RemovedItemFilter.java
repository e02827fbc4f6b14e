/*
 * Drops a removed item's package from the item cache and sets stop on the walk state.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;

/**
 * Filter that purges removed packages from the item cache.
 */
class RemovedItemFilter implements ItemFilter {

	final ApplyFilterRunnable owner;

	RemovedItemFilter(ApplyFilterRunnable owner) {
		this.owner = owner;
	}

	@Override
	public boolean matches(LauncherItem item, ItemState state) {
		if (item.removed) {
			owner.activity.itemCache.removePackage(item.getPackageName());
			state.stop = true;
		}
		// Every item is reported as unmatched.
		return false;
	}
}
