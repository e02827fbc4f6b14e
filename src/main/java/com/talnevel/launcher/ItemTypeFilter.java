package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;

/**
 * Gives type 3 items that are not in the item cache an icon from the resolver.
 */
class ItemTypeFilter implements ItemFilter {

	final LauncherActivity activity;

	ItemTypeFilter(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean matches(LauncherItem item, ItemState state) {
		// Other types and cached items are skipped; every matching item gets the icon for the same
		// calendar type.
		if (item.type != 3 || activity.itemCache.isCached(item.getPackageName(), item.getClassName())) {
			return false;
		}
		item.setIcon(activity.workspaceController.getIconFactory().resolve(activity.workspaceController.getCalendarType()));
		state.handled = true;
		return true;
	}
}
