/*
 * Preference listener that reapplies the controller's theme only when the changed key is
 * fontColor; changes to any other key are ignored.
 */
package com.talnevel.launcher;

import android.content.SharedPreferences;

class FontColorListener
  implements SharedPreferences.OnSharedPreferenceChangeListener
{
  final WorkspaceController owner;

  FontColorListener(WorkspaceController owner)
  {
    this.owner = owner;
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences preferences, String key)
  {
    if (key.equals("fontColor"))
      this.owner.applyTheme();
  }
}
