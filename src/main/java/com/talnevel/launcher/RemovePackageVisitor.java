package com.talnevel.launcher;

/**
 * Drops the cache entry for the package of every item still flagged unavailable.
 */
class RemovePackageVisitor
  implements ItemFilter
{
  final ExternalAppsReceiver receiver;

  RemovePackageVisitor(ExternalAppsReceiver receiver)
  {
    this.receiver = receiver;
  }

  @Override
  public boolean matches(com.talnevel.launcher.model.LauncherItem item, ItemState state)
  {
    if (item.unavailable)
      this.receiver.launcher.itemCache.removePackage(item.getPackageName());
    return false;
  }
}
