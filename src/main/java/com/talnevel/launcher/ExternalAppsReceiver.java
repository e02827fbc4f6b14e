/*
 * Handles broadcasts about apps on external storage. While the loader runs they are queued, and
 * flushPending replays them and switches to immediate handling. An availability event hands on
 * packages that have no item yet and cleans the cache inside one transaction. Any other event
 * cancels the restart timeout and archives each package's items.
 */
package com.talnevel.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Vector;

class ExternalAppsReceiver extends BroadcastReceiver
{
  final LauncherActivity launcher;
  private Vector<PackageEvent> pendingEvents = new Vector<PackageEvent>();

  ExternalAppsReceiver(LauncherActivity activity)
  {
    this.launcher = activity;
  }

  /**
   * The one-element array lets the visitor write back whether any non-DrawableItem of the package
   * exists. The visit also releases icons of matching items flagged unavailable.
   */
  private boolean hasPackage(String packageName)
  {
    Boolean[] result = new Boolean[1];
    result[0] = Boolean.valueOf(false);
    this.launcher.workspaceController.visitItems(true, new ReinstallVisitor(this, packageName, result));
    return result[0].booleanValue();
  }

  private void archivePackage(String packageName)
  {
    this.launcher.workspaceController.visitItems(true, new ArchiveVisitor(this, packageName));
  }

  /**
   * Replays queued events in arrival order. Setting the queue to null afterwards makes onReceive
   * handle later events at once.
   */
  public void flushPending()
  {
    for (PackageEvent event : pendingEvents)
      handlePackageEvent(event.action, event.packages);
    pendingEvents = null;
  }

  private void handlePackageEvent(String action, String[] packages)
  {
    // Available packages with no item yet are handed to the package receiver. Cache entries for
    // items still flagged unavailable are then dropped. endUpdate runs even if a step throws.
    if (action.equals("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE"))
    {
      this.launcher.itemCache.beginUpdate();
      try
      {
        for (String packageName : packages)
          if (!hasPackage(packageName))
            this.launcher.packageReceiver.handlePackage(packageName, false);
        this.launcher.workspaceController.visitItems(true, new RemovePackageVisitor(this));
        // Marking the transaction successful here is what lets endUpdate keep the changes; if
        // anything above throws, endUpdate rolls them back.
        this.launcher.itemCache.commitUpdate();
      }
      finally
      {
        this.launcher.itemCache.endUpdate();
      }
      // These run only after the transaction has ended.
      this.launcher.scheduleRestartTimeout();
      this.launcher.hideKeyboard();
    }
    else
    {
      // Any other action cancels the pending restart timeout and archives each listed package's
      // items.
      this.launcher.handler.removeCallbacks(this.launcher.timeoutRunnable);
      for (String packageName : packages)
        archivePackage(packageName);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // The changed-package list is the platform's standard extra for these broadcasts.
    String[] packages = intent.getStringArrayExtra("android.intent.extra.changed_package_list");
    String action = intent.getAction();
    // While the loader is still running, events are queued and handled by flushPending()
    if ((this.launcher.loaderTask != null) && (this.pendingEvents != null))
    {
      PackageEvent event = new PackageEvent(this);
      event.packages = packages;
      event.action = action;
      this.pendingEvents.add(event);
    }
    else
    {
      // This branch also runs once flushPending has set the queue to null, even while loaderTask
      // is still set.
      handlePackageEvent(action, packages);
    }
  }
}
