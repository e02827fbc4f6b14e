package com.talnevel.launcher;

import android.view.View;

/**
 * Click listener for the clear button next to folder title.
 */
class FolderTitleClearListener implements View.OnClickListener {

	final LauncherActivity activity;

	FolderTitleClearListener(LauncherActivity activity) {
		this.activity = activity;
	}

	/**
	 * Empties the title, then refocuses it and reopens the keyboard so a new name can be typed at
	 * once.
	 */
	@Override
	public void onClick(View v) {
		activity.folderTitle.setText("");
		activity.folderTitle.requestFocus();
		activity.workspaceController.showKeyboard(activity.folderTitle);
	}
}
