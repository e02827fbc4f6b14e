package com.talnevel.launcher;

class ScrollToPageRunnable implements Runnable {

	private final int page;

	final LauncherActivity activity;

	ScrollToPageRunnable(LauncherActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void run() {
		// Reposts itself until the frame's orientation matches the settings, so layout runs only
		// on the rotated views.
		boolean landscape = activity.frame.getHeight() > activity.frame.getWidth();
		if (activity.settings.landscape != landscape) {
			activity.handler.post(this);
		} else {
			if (activity.state == 5) {
				activity.setPageScrollEnabled(true, null);
			}
			activity.settings.apply();
			activity.relayout(true);
			activity.launcherApi.getWorkspace().layout();
			activity.scrollContainer.resetScroll();
			// Offset is page times page width; for example, page 2 at 480 px scrolls to x 960.
			activity.scrollContainer.scrollTo(page * activity.pageWidth, 0);
			activity.scrollContainer.post(new AfterScrollRunnable(this, page));
		}
	}
}
