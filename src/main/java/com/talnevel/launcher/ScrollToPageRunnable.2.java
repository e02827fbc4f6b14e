package com.talnevel.launcher;

import android.view.View;

import com.talnevel.launcher.paging.PageScrollView;

class ScrollToPageRunnable implements Runnable {
	final PageLoadTask2 task;
	private final LauncherActivity activity;
	private final PageScrollView pager;
	private final int pageIndex;
	ScrollToPageRunnable(PageLoadTask2 task, LauncherActivity activity, PageScrollView scroller, int index)
	{
		this.task = task;
		this.activity = activity;
		this.pager = scroller;
		this.pageIndex = index;
	}
	@Override
	public void run() {
        // A current index of 0 or less finishes the activity. Otherwise the pager scrolls to
        // pageLimit times the width passed in, for example 2 * 720 = 1440 px, before it is shown.
        if (activity.getCurrentIndex() <= 0)
        {
        	activity.finish();
        }
        else
        {
        	pager.scrollTo( task.pageLimit*pageIndex,0 );
        	pager.setVisibility( View.VISIBLE );
        	activity.refreshViews();
			task.fadeOutOverlay( activity );
        }
	}		
}
