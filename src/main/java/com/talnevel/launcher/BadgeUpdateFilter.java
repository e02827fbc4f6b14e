/*
 * Applies an externally reported badge count to items whose package and class both equal the given
 * names.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;

/**
 * Filter that matches a launcher item by package and class name
 * and applies the badge count value.
 */
class BadgeUpdateFilter implements ItemFilter {

	private final String packageName;
	private final String className;
	private final int count;

	final BadgeCountReceiver receiver;

	BadgeUpdateFilter(BadgeCountReceiver receiver, String packageName, String className, int count) {
		this.receiver = receiver;
		this.packageName = packageName;
		this.className = className;
		this.count = count;
	}

	@Override
	public boolean matches(LauncherItem item, ItemState state) {
		// A match returns true whether or not the count is applied.
		if (packageName != null && packageName.equals(item.getPackageName()) && className != null && className.equals(item.getClassName())) {
			// Pinned items keep their count. So do items whose badge mode is not 0 and whose badge
			// is not already external. Marking the badge external lets later reports update it
			// again.
			if (!receiver.activity.workspaceController.isPinned(item) && (item.getBadgeMode() == 0 || item.isExternalBadge())) {
				item.setBadgeCount(count);
				item.setExternalBadge(true);
				state.updated = true;
			}
			return true;
		}
		return false;
	}
}
