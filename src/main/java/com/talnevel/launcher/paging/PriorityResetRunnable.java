/*
 * Sets the view's priority-boost flag off, sets the calling thread to default priority, then runs
 * the callback if one was given; a null callback is skipped.
 */
package com.talnevel.launcher.paging;

class PriorityResetRunnable implements Runnable {
    final PageScrollView view;
    private final Runnable callback;

    PriorityResetRunnable(PageScrollView view, Runnable callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        PageScrollView.setPriorityBoost(this.view, false);
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        if (this.callback != null) {
            this.callback.run();
        }
    }
}
