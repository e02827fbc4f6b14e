/*
 * Listens to scroll animation steps: after each one it refreshes the scroll state and, whenever
 * the current page differs from initialPage[0], snaps to a page. The holder is read at each step,
 * so its value may change after construction.
 */
package com.talnevel.launcher.paging;

class InitialPageScrollListener implements ScrollListener {
    final PageScrollView view;
    private final int[] initialPage;

    InitialPageScrollListener(PageScrollView view, int[] initialPage) {
        this.view = view;
        this.initialPage = initialPage;
    }

    @Override
    public void onScrolled(int scrollX) {
        PageScrollView.refreshScrollState(this.view, this.view.scrollState);
        if (this.view.scrollState.currentPage != this.initialPage[0]) {
            PageScrollView.snapToPage(this.view, true, this.view.scrollState);
        }
    }
}
