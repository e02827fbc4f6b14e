/*
 * Item filter that looks for the folder whose id equals the source slot's key, puts the target
 * item into that folder at the given page and index, calls detach on that folder page and drops
 * the target from the activity's item cache.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.FolderItem;

/**
 * Filter that places the target item into a folder at the given page and index, then removes the
 * target from the item cache.
 */
class FolderDropHandler
  implements ItemFilter
{
  private final com.talnevel.launcher.model.LauncherItem target;
  private final int pageIndex;
  private final int index;
  private final SlotPosition source;
  final PackageChangeReceiver owner;

  FolderDropHandler(PackageChangeReceiver owner, SlotPosition source, int pageIndex, int index, com.talnevel.launcher.model.LauncherItem target)
  {
    this.owner = owner;
    this.source = source;
    this.pageIndex = pageIndex;
    this.index = index;
    this.target = target;
  }

  @Override
  public boolean matches(com.talnevel.launcher.model.LauncherItem item, ItemState state)
  {
    // Items that are not folders, and folders with another id, fall through and return false with
    // the state untouched.
    if ((item instanceof FolderItem))
    {
      FolderItem folder = (FolderItem)item;
      if (folder.id == this.source.key)
      {
        folder.setItemAt(this.pageIndex, this.index, this.target);
        folder.getItem(this.pageIndex).detach();
        this.owner.activity.itemCache.remove(this.target);
        state.handled = true;
        // The payload of true, together with the true return, reports that a folder took the item.
        state.payload = true;
        return true;
      }
    }
    return false;
  }
}
