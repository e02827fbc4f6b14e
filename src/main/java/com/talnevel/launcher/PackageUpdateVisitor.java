/*
 * Item filter that, on an item matching the given package and activity, hands the updated item
 * back through state.item and writes that item's icon and title into the activity's item cache.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;

class PackageUpdateVisitor
  implements ItemFilter
{
  private final String packageName;
  private final String activityName;
  private final LauncherItem item;
  final PackageChangeReceiver owner;

  PackageUpdateVisitor(PackageChangeReceiver owner, String packageName, String activityName, LauncherItem item)
  {
    this.owner = owner;
    this.packageName = packageName;
    this.activityName = activityName;
    this.item = item;
  }

  @Override
  public boolean matches(LauncherItem candidate, ItemState state)
  {
    if (candidate.matches(this.packageName, this.activityName))
    {
      // The replacement is set before the cache writes; a candidate that does not match leaves
      // both the state and the cache untouched.
      state.item = this.item;
      // Icon and title are written under the same package/activity key, both tagged with the
      // item's versionCode.
      this.owner.activity.itemCache.store(this.packageName, this.activityName, this.item.getIcon(), this.item.versionCode);
      this.owner.activity.itemCache.saveTitle(this.packageName, this.activityName, this.item.getTitle(), this.item.versionCode);
      return true;
    }
    return false;
  }
}
