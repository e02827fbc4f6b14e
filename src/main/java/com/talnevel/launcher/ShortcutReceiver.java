/*
 * Builds a shortcut item from a broadcast, places it in the workspace and shows a toast with its
 * title.
 */
package com.talnevel.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Toast;

class ShortcutReceiver extends BroadcastReceiver {

	final LauncherActivity activity;

	ShortcutReceiver(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts are ignored while shortcuts are disabled or within 3000 ms of lastTimestamp.
		// For example, a broadcast that arrives 2500 ms after it is dropped.
		if (activity.workspaceController.getSettings().isShortcutEnabled() && SystemClock.elapsedRealtime() - activity.lastTimestamp >= 3000) {
			ShortcutData data = ShortcutData.fromIntent(intent, activity.workspaceController.getIconFactory());
			// An intent that yields no shortcut data is ignored.
			if (data != null) {
				activity.workspaceController.placeItemAnywhere(activity.itemCache.createShortcutItem(data.title, data.intent, data.icon));
				Toast.makeText(activity, String.format(activity.getString(R.string.message_shortcut_created), data.title), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
