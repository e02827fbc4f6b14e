/*
 * Refreshes the workspace and folder pages that are off screen, or all of them once the activity
 * is stopped, by running each one through onRefresh, onShow and onHide. When stopped, it also
 * refreshes the dock, clears the wallpaper and dock caches and hides the springboard container.
 * The dock bar is then refreshed, and any active drag is cancelled.
 */
package com.talnevel.launcher;

import android.view.View;

import com.talnevel.launcher.paging.PagedIconView;

class PageRefresher
{
  final LauncherActivity activity;

  public PageRefresher(LauncherActivity activity)
  {
    this.activity = activity;
  }

  public void refreshPages()
  {
    int scrollX = this.activity.scrollContainer.getScrollX();
    // The first and last children of the page list are skipped.
    for (int i = 1; i < this.activity.pageList.getChildCount() - 1; i++)
    {
      PagedIconView page = this.activity.getPage(i);
      int pageStart = i * this.activity.pageWidth;
      // A page is out of view when its span does not overlap the viewport; with pageWidth 100 and
      // scrollX 150, page 1 (100 to 200) overlaps and is left alone, while page 3 (300 to 400) is
      // refreshed.
      boolean outOfView = (pageStart + this.activity.pageWidth <= scrollX) || (pageStart >= scrollX + this.activity.pageWidth);
      if ((this.activity.stopped) || (outOfView))
      {
        page.onRefresh();
        page.onShow();
        page.onHide();
      }
    }
    if (this.activity.folderController.isAttached())
      for (int i = 0; i < this.activity.folderController.getPageCount(); i++)
        if ((this.activity.stopped) || (!this.activity.folderScrollView.isPageVisible(i)))
        {
          PagedIconView page = this.activity.folderController.getPageView(i);
          // A folder page view may be null and is then skipped.
          if (page != null)
          {
            page.onRefresh();
            page.onShow();
            page.onHide();
          }
        }
    if (this.activity.stopped)
    {
      this.activity.dockBar.onHide();
      this.activity.dockBar.onShow();
      this.activity.dockBar.onRefresh();
      this.activity.workspaceController.clearWallpaper();
      this.activity.workspaceController.clearDockCache();
      this.activity.springboardContainer.setVisibility(View.INVISIBLE);
    }
    this.activity.workspaceController.getDockBar().refresh();
    if (this.activity.dragController.isActive())
      this.activity.dragController.cancel();
  }
}
