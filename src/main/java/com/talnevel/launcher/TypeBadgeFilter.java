/*
 * Sets the given badge count on items of one type and marks the walk state handled.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;

/**
 * Applies a badge count to items matching a specific type identifier.
 */
class TypeBadgeFilter implements ItemFilter {

	private final int type;
	private final int count;

	final LauncherActivity activity;

	TypeBadgeFilter(LauncherActivity activity, int type, int count) {
		this.activity = activity;
		this.type = type;
		this.count = count;
	}

	@Override
	public boolean matches(LauncherItem item, ItemState state) {
		// Items of other types are left alone and reported unmatched; each match returns true.
		if (item.type != type) {
			return false;
		}
		item.setBadgeCount(count);
		state.handled = true;
		return true;
	}
}
