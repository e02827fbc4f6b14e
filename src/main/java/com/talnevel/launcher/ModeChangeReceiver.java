/*
 * On the broadcast, binds the status bar only when the launcher's page count isn't exactly 1; with
 * a single page nothing happens.
 */
package com.talnevel.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ModeChangeReceiver extends BroadcastReceiver
{
  final WorkspaceController owner;

  ModeChangeReceiver(WorkspaceController owner)
  {
    this.owner = owner;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (this.owner.launcher.countPages() != 1)
      this.owner.bindStatusBar();
  }
}
