/*
 * Item filter that sets stop at an item whose package equals the given name; it returns false
 * every time, so it never reports a match itself.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;

class PackageMatchVisitor
  implements ItemFilter
{
  private final String packageName;
  final PackageChangeReceiver owner;

  PackageMatchVisitor(PackageChangeReceiver owner, String packageName)
  {
    this.owner = owner;
    this.packageName = packageName;
  }

  @Override
  public boolean matches(LauncherItem item, ItemState state)
  {
    if (this.packageName.equals(item.getPackageName()))
      state.stop = true;
    return false;
  }
}
