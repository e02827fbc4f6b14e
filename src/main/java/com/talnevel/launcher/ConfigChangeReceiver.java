/*
 * On each broadcast, reloads the application's settings, clears the controller's live wallpaper
 * component and then reloads the wallpaper, so the reload starts with no component set.
 */
package com.talnevel.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConfigChangeReceiver extends BroadcastReceiver
{
  final WorkspaceController owner;

  ConfigChangeReceiver(WorkspaceController owner)
  {
    this.owner = owner;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    Application app = (Application)context.getApplicationContext();
    app.reloadSettings();
    this.owner.liveWallpaperComponent = null;
    this.owner.reloadWallpaper();
  }
}
