package com.talnevel.launcher;

import iandroid.system.notify.CountListener;
import iandroid.system.notify.CountSource;

/**
 * Applies a reported count to the launcher items whose package is in the app rank store.
 */
class AppCategoryListener implements CountListener {

	final LauncherActivity activity;

	AppCategoryListener(LauncherActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every item whose package is in the rank store gets the reported count as its badge count.
	 */
	@Override
	public void onCountChanged(CountSource source, int count) {
		AppRankStore ranks = activity.workspaceController.getRankStore();
		activity.workspaceController.visitItems(true, new CategoryItemFilter(this, ranks, count));
	}
}
