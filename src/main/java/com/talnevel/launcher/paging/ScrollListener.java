package com.talnevel.launcher.paging;

/**
 * Called by ScrollAnimator with the new x after each animation step.
 */
public interface ScrollListener {
    void onScrolled(int scrollX);
}
