/*
 * Receives badge broadcasts and walks the workspace items with a BadgeMatcher built from the
 * intent's package, activity and notificationCount extras.
 */
package com.talnevel.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BadgeReceiver extends BroadcastReceiver {
  final LauncherActivity launcher;
  
	BadgeReceiver(LauncherActivity activity) {
		launcher = activity;
	}

  @Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getStringExtra("package");
		String className = intent.getStringExtra("activity");
		// A missing count extra reads as 0, which IconPainter.drawItem treats as no badge.
		int notificationCount = intent.getIntExtra("notificationCount", 0);

		launcher.workspaceController.visitItems(true, new BadgeMatcher(this, packageName, className, notificationCount));
	}
}
