/*
 * Finishes opening a folder once its snapshot arrives. The activity enters state 5, the page drops
 * its null cells, and the folder scroll view is shown over a blurred wallpaper within the snapshot
 * bounds. In edit mode the folder pages are refreshed and the folder is made editable, with focus
 * moved from the title to the frame. The title area is shown but disabled, and the optional
 * callback runs last.
 */
package com.talnevel.launcher;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.View;

import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.paging.PagedIconView;

import iandroid.graphics.region.BitmapRegion;
import iandroid.util.ViewUtils;

class FolderOpenListener implements FolderOpenCallback {

	private final PagedIconView page;
	private final FolderItem folder;
	private final Runnable callback;

	final LauncherActivity activity;

	FolderOpenListener(LauncherActivity activity, PagedIconView page, FolderItem folder, Runnable callback) {
		this.activity = activity;
		this.page = page;
		this.folder = folder;
		this.callback = callback;
	}

	@Override
	public void onSnapshot(Bitmap snapshot, Rect bounds, boolean hasOverflow) {
		activity.state = 5;
		page.removeNulls();
		// Without a snapshot, or while an item is launching, no preview is shown.
		if (snapshot != null && !activity.workspaceController.isLaunching()) {
			BitmapRegion preview = new BitmapRegion(snapshot, bounds);
			activity.showPreview(preview);
		}
		BitmapDrawable background = new BitmapDrawable(activity.getResources(), activity.workspaceController.getBlurredWallpaper());
		activity.folderScrollView.setBackgroundDrawable(background);
		// When getChildCount is 1 the indicator is invisible rather than gone, so it still keeps
		// its space in the layout.
		activity.folderPageIndicator.setVisibility(folder.getChildCount() == 1 ? View.INVISIBLE : View.VISIBLE);
		activity.folderController.setBounds(bounds);
		activity.folderScrollView.setVisibility(View.VISIBLE);
		activity.animationOpenFolder.reset();
		if (activity.workspaceController.isEditing()) {
			activity.folderController.refreshPages();
		}
		activity.dragController.clearIcon();
		if (activity.workspaceController.isEditing()) {
			activity.setFolderEditable(true);
			activity.folderTitle.clearFocus();
			activity.frame.requestFocus();
		}
		ViewUtils.setEnabledTree(activity.folderTitleArea, false);
		activity.folderTitleArea.setVisibility(View.VISIBLE);
		Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
		if (callback != null) {
			callback.run();
		}
	}
}
