/*
 * Runs when the last-page overshoot ends: it refreshes the shared scroll state, then animates
 * snapScroller by the negated nextDistance over 280 ms, starting from the current scrollX.
 */
package com.talnevel.launcher.paging;

class FlingForwardRunnable implements Runnable {
    final PageGestureListener owner;

    FlingForwardRunnable(PageGestureListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int currentScrollX = this.owner.scrollView.getScrollX();
        PageScrollView.refreshScrollState(this.owner.scrollView, this.owner.scrollView.scrollState);
        this.owner.scrollView.snapScroller.startScroll(currentScrollX, 0, -this.owner.scrollView.scrollState.nextDistance, 0, 280);
        new ScrollAnimator(this.owner.scrollView, null).start(this.owner.scrollView.snapScroller);
    }
}
