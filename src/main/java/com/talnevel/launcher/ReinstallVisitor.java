package com.talnevel.launcher;

import com.talnevel.launcher.model.DrawableItem;

/**
 * Sets found[0] for any non-DrawableItem of the package. Matching items flagged unavailable are
 * also unflagged, released and removed from the icon factory and cache.
 */
class ReinstallVisitor
  implements ItemFilter
{
  private final String packageName;
  private final Boolean[] found;
  final ExternalAppsReceiver receiver;

  ReinstallVisitor(ExternalAppsReceiver receiver, String packageName, Boolean[] found)
  {
    this.receiver = receiver;
    this.packageName = packageName;
    this.found = found;
  }

  @Override
  public boolean matches(com.talnevel.launcher.model.LauncherItem item, ItemState state)
  {
    if ((!(item instanceof DrawableItem)) && (item.matches(this.packageName, null)))
    {
      if (item.unavailable)
      {
        item.unavailable = false;
        item.releaseIcon();
        this.receiver.launcher.workspaceController.getIconFactory().remove(item, true);
        this.receiver.launcher.itemCache.remove(item);
        state.handled = true;
      }
      this.found[0] = true;
    }
    return false;
  }
}
