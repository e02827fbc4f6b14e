/*
 * When run, moves the owner activity's page indicator to the page and then refreshes the
 * activity's views.
 */
package com.talnevel.launcher;

/**
 * Runs once the pager has scrolled back to its page after a new layout: the page dots and the
 * pages follow the page shown.
 */
class AfterScrollRunnable implements Runnable {
	final ScrollToPageRunnable owner;
	private final int page;

	AfterScrollRunnable(ScrollToPageRunnable owner, int page) {
		this.owner = owner;
		this.page = page;
	}

	@Override
	public void run() {
		// The indicator gets page minus one, so page 3 selects index 2.
		owner.activity.pageIndicator.setCurrentPage(page - 1);
		owner.activity.refreshViews();
	}
}
