/*
 * Hides the springboard on a broadcast and flags the next count update to be skipped.
 */
package com.talnevel.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Broadcast receiver that hides the springboard container.
 */
class HideSpringboardReceiver extends BroadcastReceiver {

	final LauncherActivity activity;

	HideSpringboardReceiver(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The flag is set even while the activity is stopped; only the visibility change needs a
		// running activity.
		activity.skipCountUpdate = true;
		if (!activity.stopped) {
			activity.springboardContainer.setVisibility(View.INVISIBLE);
		}
	}
}
