/*
 * Turns horizontal flings on the owning scroll view into page changes and leaves every other
 * gesture unhandled. Flings of 100 px/s or less are ignored. On the first or last page, a fling
 * toward the edge instead overshoots for 93 ms on flingScroller and chains FlingBackRunnable or
 * FlingForwardRunnable to animate the return.
 */
package com.talnevel.launcher.paging;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PageGestureListener implements GestureDetector.OnGestureListener {
    final PageScrollView scrollView;

    PageGestureListener(PageScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (Math.abs(velocityX) <= 100f) {
            return false;
        }
        int startScrollX = this.scrollView.getScrollX();
        // The state is refreshed before currentPage and endOffset are read, so both reflect the
        // current scroll position.
        PageScrollView.refreshScrollState(this.scrollView, this.scrollView.scrollState);
        if (velocityX > 0f) {
            if (this.scrollView.scrollState.currentPage != 0) {
                // Short drags under swipeThreshold, or flings missing a start or end event, scroll
                // with velocity 0 and mode 2; longer ones pass the fling speed and mode 3.
                if (e1 == null || e2 == null || Math.abs(e2.getX() - e1.getX()) < this.scrollView.swipeThreshold) {
                    this.scrollView.scrollToPrevious(0f, 2, null);
                } else {
                    this.scrollView.scrollToPrevious(velocityX, 3, null);
                }
            } else {
                // Already on the first page: overshoot briefly, then bounce back
                this.scrollView.flingScroller.startScroll(startScrollX, 0, (int) ((-velocityX) / 32f), 0, 93);
                new ScrollAnimator(this.scrollView, new FlingBackRunnable(this)).start(this.scrollView.flingScroller);
            }
        } else if (velocityX < 0f) {
            // A negative endOffset is taken to mean no page lies beyond the current one.
            if (this.scrollView.scrollState.endOffset < 0) {
                // Already on the last page: overshoot briefly, then bounce back
                this.scrollView.flingScroller.startScroll(startScrollX, 0, (int) ((-velocityX) / 32f), 0, 93);
                new ScrollAnimator(this.scrollView, new FlingForwardRunnable(this)).start(this.scrollView.flingScroller);
            } else {
                float negVelocity = -velocityX;
                if (e1 == null || e2 == null || Math.abs(e2.getX() - e1.getX()) < this.scrollView.swipeThreshold) {
                    this.scrollView.scrollToNext(0f, 2, null);
                } else {
                    this.scrollView.scrollToNext(negVelocity, 3, null);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }
}
