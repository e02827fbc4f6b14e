/*
 * Finishes closing a folder once its snapshot arrives. The activity returns to state 0, the folder
 * views are hidden and the springboard is shown, and the folder's flags are reset. A folder marked
 * removed is saved at once or after a fade-out. A pending item moved out of the folder takes the
 * folder's cell. Thread priority is reset to default, and the optional callback runs last.
 */
package com.talnevel.launcher;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Process;
import android.view.View;

import com.talnevel.launcher.drag.FadeOutRenderer;
import com.talnevel.launcher.drag.ScaleOutRenderer;
import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.PagedIconView;

import iandroid.util.ViewUtils;

class FolderCloseListener implements FolderOpenCallback {

	private final FolderItem folder;
	private final boolean animate;
	private final PagedIconView page;
	private final int index;
	private final Runnable callback;

	final LauncherActivity activity;

	FolderCloseListener(LauncherActivity activity, FolderItem folder, boolean animate, PagedIconView page, int index, Runnable callback) {
		this.activity = activity;
		this.folder = folder;
		this.animate = animate;
		this.page = page;
		this.index = index;
		this.callback = callback;
	}

	@Override
	public void onSnapshot(Bitmap snapshot, Rect bounds, boolean hasOverflow) {
		activity.state = 0;
		// Without a snapshot, or while an item is launching, the badge count is left as it is.
		if (snapshot != null && !activity.workspaceController.isLaunching()) {
			activity.updateBadgeCount(activity.workspaceController.getBadgeItem());
		}
		activity.folderContainer.setVisibility(View.GONE);
		activity.folderScrollView.setVisibility(View.GONE);
		activity.folderPageIndicator.setVisibility(View.GONE);
		activity.springboardContainer.setVisibility(View.VISIBLE);
		activity.animationOpenFolder.reset();
		// An expanded folder is collapsed first; repacking and repainting the folder's cell
		// happen when it is expanded or animate is set.
		if (folder.isExpanded() || animate) {
			if (folder.isExpanded()) {
				folder.collapse();
			}
			folder.repack();
			page.invalidateCell(index);
		}
		// In edit mode the folder keeps the page it opens on; otherwise it goes back to page
		// 0.
		if (activity.workspaceController.isEditing()) {
			folder.setFlags(folder.getPageIndex(), 0);
		} else {
			folder.setFlags(0, 2);
		}
		activity.dragController.clearIcon();
		// A removed folder is repacked before the save runs; the save empties its cell and moves
		// that cell to the end of the page.
		if (folder.isRemoved()) {
			folder.repack();
			Runnable save = new FolderSaveRunnable(this, folder, page);
			// In edit mode, the save waits for the fade-out renderer; otherwise it runs at once.
			if (activity.workspaceController.isEditing()) {
				folder.setRenderer(new FadeOutRenderer(activity.handler, save));
			} else {
				save.run();
			}
		} else if (folder.pendingMove) {
			folder.pendingMove = false;
			// The pending item goes into the folder's cell after the folder pages are queued for
			// loading. In edit mode its scale-out renderer ends by giving it a renderer built from
			// the grid spec.
			LauncherItem pending = folder.getPendingItem();
			if (pending != null) {
				activity.workspaceController.getLoadQueue().queueFolderPages(folder);
				folder.repack();
				page.setItem(index, pending);
				if (activity.workspaceController.isEditing()) {
					pending.setRenderer(new ScaleOutRenderer(pending, activity.handler, new RendererRunnable(this, pending)));
				}
			}
		}
		ViewUtils.setEnabledTree(activity.folderTitleArea, false);
		// Priority is set back to default before the callback, so the callback runs at default
		// priority.
		Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
		if (callback != null) {
			callback.run();
		}
	}
}
