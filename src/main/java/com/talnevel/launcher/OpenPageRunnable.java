package com.talnevel.launcher;

import android.graphics.Rect;
import android.view.WindowManager;

import com.talnevel.launcher.paging.PagedIconView;

class OpenPageRunnable implements Runnable {

	final LauncherActivity activity;

	OpenPageRunnable(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Stops retrying once the activity is finishing.
		if (!activity.isFinishing()) {
			Rect visible = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
			// Reposts until the dock bar has been laid out at the page width.
			if (activity.dockBar.getWidth() != activity.pageWidth) {
				activity.handler.post(this);
			} else if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0 && visible.top != 0) {
				// Fullscreen window: wait until the layout no longer leaves room for the status bar
				activity.runWhenLayoutReady(this);
			} else {
				// The current page number is the index passed to getPage; a null page skips the
				// animation and leaves state unchanged.
				int pageNumber = activity.getCurrentPageNumber();
				PagedIconView page = activity.getPage(pageNumber);
				if (page != null) {
					PageAnimationCallback callback = new PageAnimationCallback(this);
					boolean animateEnabled = activity.workspaceController.getSettings().isAnimated();
					activity.animationOnResume.start(page, activity.dockBar, activity.pageIndicator, animateEnabled, callback);
				}
			}
		}
	}
}
