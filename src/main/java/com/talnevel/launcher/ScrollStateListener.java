/*
 * Moves the page indicator to the scroll view's current content index whenever the scroll view
 * reports a change in activity; bounds reports are ignored.
 */
package com.talnevel.launcher;

import android.graphics.Rect;

class ScrollStateListener implements com.talnevel.launcher.paging.PageStateListener {
    final PageController owner;

    ScrollStateListener(PageController pageController) {
        this.owner = pageController;
    }

    @Override
    public void setActive(boolean isScrolling) {
        // The index is clamped into range: 3 pages with index 5 gives 2, index -1 gives 0, and no
        // pages gives 0.
        int index = Math.max(0, Math.min(owner.scrollView.getContentCount() - 1, owner.scrollView.getCurrentContentIndex()));
        owner.indicator.setCurrentPage(index);
    }
    
    @Override 
    public void setBounds(Rect bounds) {
        
    }
}
