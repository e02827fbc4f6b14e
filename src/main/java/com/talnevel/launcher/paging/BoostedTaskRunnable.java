package com.talnevel.launcher.paging;

/**
 * Sets the boost flag, resets the calling thread's priority to 0, then runs the callback if
 * present.
 */
class BoostedTaskRunnable implements Runnable {
    final PageScrollView view;
    private final Runnable callback;

    BoostedTaskRunnable(PageScrollView view, Runnable callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        PageScrollView.setPriorityBoost(this.view, true);
        android.os.Process.setThreadPriority(0);
        if (this.callback != null) {
            this.callback.run();
        }
    }
}
