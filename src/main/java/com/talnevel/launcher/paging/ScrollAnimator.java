/*
 * Drives a Scroller frame by frame by reposting itself to the view, scrolling to each computed x
 * and notifying an optional ScrollListener. The view's animator field holds the running instance,
 * so starting a new animator stops the previous one. When the scroller ends, finish clears
 * animator, reports inactive and runs the finished action.
 */
package com.talnevel.launcher.paging;

import android.widget.Scroller;

class ScrollAnimator implements Runnable {
    public ScrollListener scrollListener;
    private Runnable finishedAction;
    private Scroller scroller;
    final PageScrollView view;

    public ScrollAnimator(PageScrollView view) {
        this.view = view;
    }

    public ScrollAnimator(PageScrollView view, Runnable finishedAction) {
        this.view = view;
        this.finishedAction = finishedAction;
    }

    public void stop() {
        this.scroller.forceFinished(true);
        this.view.animator = null;
        // Dropped so a stopped animation never runs its finished action.
        this.finishedAction = null;
        this.view.removeCallbacks(this);
        if (this.view.stateListener != null) {
            this.view.stateListener.setActive(true);
        }
    }

    public boolean isFinished() {
        return this.scroller.isFinished();
    }

    public ScrollAnimator start(Scroller scroller) {
        if (this.view.isAnimating()) {
            this.view.animator.stop();
        }
        this.scroller = scroller;
        this.view.animator = this;
        this.view.post(this);
        return this;
    }

    @Override
    public void run() {
        if (!this.scroller.computeScrollOffset()) {
            finish();
            return;
        }
        int currentX = this.scroller.getCurrX();
        this.view.scrollTo(currentX, 0);
        if (this.scrollListener != null) {
            this.scrollListener.onScrolled(currentX);
        }
        // Ends as soon as the final x is reached, without waiting for computeScrollOffset to
        // return false.
        if (currentX == this.scroller.getFinalX()) {
            finish();
        } else {
            this.view.post(this);
        }
    }

    private void finish() {
        if (this.view.stateListener != null) {
            this.view.stateListener.setActive(false);
        }
        this.view.animator = null;
        if (this.finishedAction != null) {
            this.finishedAction.run();
            // Cleared so the action runs at most once.
            this.finishedAction = null;
        }
    }

    public int getFinalX() {
        return this.scroller.getFinalX();
    }
}
