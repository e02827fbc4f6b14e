package com.talnevel.launcher;

import android.view.View;

import com.talnevel.launcher.model.FolderItem;

/**
 * Focus change listener for folder title field.
 * Renames the folder when focus leaves the title.
 */
class FolderTitleFocusListener implements View.OnFocusChangeListener {

	final LauncherActivity activity;

	FolderTitleFocusListener(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Renames with the current text on every focus loss, even when it is unchanged or empty;
		// with no folder, nothing is saved.
		if (!hasFocus) {
			FolderItem folder = activity.folderController.getModel();
			if (folder != null) {
				activity.workspaceController.renameItem(folder, activity.folderTitle.getText().toString());
			}
		}
	}
}
