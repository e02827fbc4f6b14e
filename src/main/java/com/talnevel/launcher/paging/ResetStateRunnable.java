/*
 * Replaces the owning JigglingState with a fresh IdleState on its view; JigglingState runs or
 * posts it as its reset.
 */
package com.talnevel.launcher.paging;

class ResetStateRunnable implements Runnable {
    final JigglingState owner;

    ResetStateRunnable(JigglingState owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.view.setState(new IdleState(this.owner.view));
    }
}
