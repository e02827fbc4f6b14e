/*
 * Receives badge count broadcasts and walks the workspace items with a filter built from the
 * package name, class name and count that the intent carries.
 */
package com.talnevel.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver for badge count updates; applies the count to the matching item.
 */
class BadgeCountReceiver extends BroadcastReceiver {

	final LauncherActivity activity;

	BadgeCountReceiver(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getStringExtra("badge_count_package_name");
		String className = intent.getStringExtra("badge_count_class_name");
		// A missing count reads as 0. Missing names stay null, and the filter never matches null
		// names.
		int badgeCount = intent.getIntExtra("badge_count", 0);
		activity.workspaceController.visitItems(true, new BadgeUpdateFilter(this, packageName, className, badgeCount));
	}
}
