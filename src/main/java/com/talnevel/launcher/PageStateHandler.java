package com.talnevel.launcher;

import android.graphics.Rect;

import com.talnevel.launcher.paging.PageStateListener;

/**
 * Handles page activation changes and bounds updates from paged icon views.
 */
class PageStateHandler implements PageStateListener {

	final LauncherActivity activity;

	PageStateHandler(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setActive(boolean active) {
		activity.refreshViews();
	}

	@Override
	public void setBounds(Rect bounds) {
		// Only the top edge is used, both as the launcher inset and as the folder top margin.
		activity.workspaceController.setTopInset(bounds.top);
		activity.setFolderTopMargin(bounds.top);
	}
}
