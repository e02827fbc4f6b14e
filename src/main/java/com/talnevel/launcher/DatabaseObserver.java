/*
 * Content observer that refreshes the launcher activity's unread count on each change, holding the
 * activity only through a weak reference.
 */
package com.talnevel.launcher;

import android.database.ContentObserver;
import android.os.Handler;

import java.lang.ref.WeakReference;

class DatabaseObserver extends ContentObserver
{
  private WeakReference activityRef;

  public DatabaseObserver(LauncherActivity activity, Handler handler)
  {
    super(handler);
    this.activityRef = new WeakReference(activity);
  }

  @Override
  public void onChange(boolean selfChange)
  {
    super.onChange(selfChange);
    LauncherActivity activity = (LauncherActivity)this.activityRef.get();
    // The activity may already have been collected; the change is then ignored, and the observer
    // never keeps the activity alive.
    if (activity != null)
      activity.refreshUnreadCount();
  }
}
