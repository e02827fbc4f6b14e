/*
 * One-shot layout listener: after the page list's first global layout it relayouts the activity
 * and starts a springboard loader.
 */
package com.talnevel.launcher;

import android.view.ViewTreeObserver;

class InitialLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final LauncherActivity activity;
  public int pendingPage;

  InitialLayoutListener(LauncherActivity activity)
  {
    this.activity = activity;
    this.pendingPage = -1;
  }

  @Override
  public void onGlobalLayout()
  {
    // Removed before anything else so that later layout passes cannot start another loader.
    this.activity.pageList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    this.activity.relayout(false);
    // pendingPage starts at -1; a value of 3 gives false here and a page limit of 3, while -1 or 0
    // gives true and a limit of 1.
    this.activity.loaderTask = new SpringboardLoader(this.activity, this.pendingPage <= 0);
    this.activity.loaderTask.pageLimit = (this.pendingPage > 0 ? this.pendingPage : 1);
    this.activity.loaderTask.execute();
  }
}
