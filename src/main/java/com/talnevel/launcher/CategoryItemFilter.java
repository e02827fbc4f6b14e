package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;

/**
 * Sets the badge count on a launcher item if its package is in the app rank store.
 */
class CategoryItemFilter implements ItemFilter {

	private final AppRankStore ranks;
	private final int count;

	final AppCategoryListener listener;

	CategoryItemFilter(AppCategoryListener listener, AppRankStore ranks, int count) {
		this.listener = listener;
		this.ranks = ranks;
		this.count = count;
	}

	/**
	 * Ranked packages are marked updated, and the reported count is stored as the badge count; the
	 * walk goes on, so every ranked item gets it.
	 */
	@Override
	public boolean matches(LauncherItem item, ItemState state) {
		if (ranks.hasRank(item.getPackageName())) {
			item.setBadgeCount(count);
			state.updated = true;
		}
		return false;
	}
}
