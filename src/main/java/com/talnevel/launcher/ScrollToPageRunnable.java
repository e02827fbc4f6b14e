package com.talnevel.launcher;

import android.view.View;

import com.talnevel.launcher.paging.PageScrollView;

/**
 * Two uses: built by SpringboardLoader with the loaded task, it shows the pager at the loaded page and
 * fades out the overlay; built with a page alone, it lays the launcher out again after a rotation
 * and scrolls back to that page.
 */
class ScrollToPageRunnable implements Runnable {

	private final int page;

	final LauncherActivity activity;

	final SpringboardLoader task;
	private final PageScrollView pager;
	private final int pageWidth;

	ScrollToPageRunnable(LauncherActivity activity, int page) {
		this.activity = activity;
		this.page = page;
		this.task = null;
		this.pager = null;
		this.pageWidth = 0;
	}

	ScrollToPageRunnable(SpringboardLoader task, LauncherActivity activity, PageScrollView pager, int pageWidth)
	{
		this.task = task;
		this.activity = activity;
		this.pager = pager;
		this.pageWidth = pageWidth;
		this.page = 0;
	}

	@Override
	public void run() {
		if (task != null) {
			runAfterLoad();
			return;
		}
		// Reposts itself until the frame's orientation matches the settings, so layout runs only
		// on the rotated views.
		boolean portrait = activity.frame.getHeight() > activity.frame.getWidth();
		if (activity.gridSpec.isPortrait != portrait) {
			activity.handler.post(this);
		} else {
			if (activity.state == 5) {
				activity.closeOpenFolder(true, null);
			}
			activity.gridSpec.reset();
			activity.relayout(true);
			activity.workspaceController.getDockBar().layout();
			activity.scrollContainer.resetScroll();
			// Offset is page times page width; for example, page 2 at 480 px scrolls to x 960.
			activity.scrollContainer.scrollTo(page * activity.pageWidth, 0);
			activity.scrollContainer.post(new AfterScrollRunnable(this, page));
		}
	}

	private void runAfterLoad() {
        // A page count of 0 or less finishes the activity. Otherwise the pager scrolls to
        // pageLimit times the width passed in, for example 2 * 720 = 1440 px, before it is shown.
        if (activity.countPages() <= 0)
        {
        	activity.finish();
        }
        else
        {
        	pager.scrollTo( task.pageLimit*pageWidth,0 );
        	pager.setVisibility( View.VISIBLE );
        	activity.refreshViews();
			task.fadeOutOverlay( activity );
        }
	}
}
