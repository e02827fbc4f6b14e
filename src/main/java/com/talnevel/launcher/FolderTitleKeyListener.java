package com.talnevel.launcher;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener for folder title editing.
 */
class FolderTitleKeyListener implements View.OnKeyListener {

	final LauncherActivity activity;

	FolderTitleKeyListener(LauncherActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only Enter is consumed; every other key returns false so the field still handles normal
	 * typing.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				// Key enter: Dismiss the keyboard and end the title editing session
				activity.workspaceController.hideKeyboard(activity.folderTitle);
				activity.folderTitle.clearFocus();
				// Giving focus to the frame keeps focus from landing back on the title after
				// clearFocus.
				activity.frame.requestFocus();
				handled = true;
				break;
			default:
		}
		return handled;
	}
}
