/*
 * Watches a content source for missed calls and mirrors the count onto the launcher activity's
 * badge. On each change it rereads the count from the activity, keeps it in launchStats and
 * redraws the badge only when the count has changed.
 */
package com.talnevel.launcher;

import android.database.ContentObserver;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly, as DatabaseObserver does.
 */
class MissedCallObserver extends ContentObserver
{
  private WeakReference activityRef;

  public MissedCallObserver(LauncherActivity activity, Handler handler)
  {
    super(handler);
    this.activityRef = new WeakReference(activity);
  }

  @Override
  public void onChange(boolean selfChange)
  {
    super.onChange(selfChange);
    // The activity may already have been collected; the change is then dropped.
    LauncherActivity activity = (LauncherActivity)this.activityRef.get();
    if (activity == null)
      return;
    int missedCalls = activity.getMissedCallCount();
    // Negative counts are ignored. The badge is touched only when the count changes; 3 followed by
    // 3 does nothing.
    if ((missedCalls >= 0) && (missedCalls != activity.launchStats.missedCallCount))
    {
      activity.launchStats.missedCallCount = missedCalls;
      activity.updateBadge(1, missedCalls);
    }
  }
}
