/*
 * Applies a badge count from a broadcast to each launcher item whose package and class name equal
 * the broadcast's. A matched item gets the new count, its cached rendering marked invalid, and the
 * shared ItemState flagged as updated.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;

/**
 * Matches items by exact package and activity name; a broadcast without either matches none.
 */
class BadgeMatcher implements ItemFilter {
  final BadgeReceiver receiver;
  private final String packageName;
  private final String activityName;
  private final int count;
  
	BadgeMatcher(BadgeReceiver receiver, String packageName, String activityName, int count) {
		this.receiver = receiver;
    
		this.packageName = packageName;
		this.activityName = activityName;
		this.count = count;
	}

	@Override
	public boolean matches(LauncherItem item, ItemState state) {
		if (this.packageName != null && this.packageName.equals(item.getPackageName()) && this.activityName != null
				&& this.activityName.equals(item.getClassName())) {
			// Pinned items still count as matches, since true is returned, but their badge count
			// and cache are left unchanged.
			if (!receiver.launcher.workspaceController.isPinned(item)) {
				item.setBadgeCount(this.count);
				item.setCacheValid(false);
				state.updated = true;
			}
			return true;
		}
		return false;
	}
}
