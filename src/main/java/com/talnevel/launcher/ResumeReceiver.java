/*
 * On a broadcast, a running launcher leaves state 6 or closes an open folder in state 5. Then, in
 * state 0, it either starts the home transition or fades the springboard back in.
 */
package com.talnevel.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class ResumeReceiver extends BroadcastReceiver {

	final LauncherActivity activity;

	ResumeReceiver(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!activity.stopped) {
			if (activity.state == 6) {
				activity.state = 0;
			} else if (activity.state == 5) {
				activity.closeOpenFolder(true, null);
			}
			if (activity.state == 0) {
				if (activity.workspaceController.getSettings().isShowingHome()) {
					activity.startTransitionDelayed(true);
				} else if (activity.springboardContainer.getVisibility() != View.VISIBLE) {
					activity.fadeInSpringboard();
				}
			}
		}
	}
}
