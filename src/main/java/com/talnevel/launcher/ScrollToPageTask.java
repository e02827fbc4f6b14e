/*
 * Posted task that sets the indicator to the folder's saved page and scrolls the view to it.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.FolderItem;

class ScrollToPageTask implements Runnable {
    final PageController owner;
    private final FolderItem folder;

    ScrollToPageTask(PageController pageController, FolderItem folderItem) {
        this.owner = pageController;
        this.folder = folderItem;
    }

    @Override
    public void run() {
        owner.indicator.setCurrentPage(this.folder.getPageIndex());
        // The +1 skips one view width before the first page: with page index 0 and width 480, the
        // view scrolls to x 480.
        owner.scrollView.scrollTo((this.folder.getPageIndex() + 1) * owner.scrollView.getWidth(), 0);
    }
}
