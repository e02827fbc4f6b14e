package com.talnevel.launcher;

import com.talnevel.launcher.model.FolderItem;

/**
 * Filter that places the target item into a folder at the given column and row, then removes the
 * target from the item cache.
 */
class FolderDropHandler
  implements ItemFilter
{
  private final com.talnevel.launcher.model.LauncherItem target;
  private final int column;
  private final int row;
  private final SlotPosition source;
  final PackageChangeReceiver owner;

  FolderDropHandler(PackageChangeReceiver owner, SlotPosition source, int column, int row, com.talnevel.launcher.model.LauncherItem target)
  {
    this.owner = owner;
    this.source = source;
    this.column = column;
    this.row = row;
    this.target = target;
  }

  @Override
  public boolean matches(com.talnevel.launcher.model.LauncherItem item, ItemState state)
  {
    if ((item instanceof FolderItem))
    {
      FolderItem folder = (FolderItem)item;
      // Only a folder on the source slot's page qualifies; other folders fall through, so the
      // visit continues.
      if (folder.id == this.source.key)
      {
        folder.setItemAt(this.column, this.row, this.target);
        folder.getItem(this.column).detach();
        this.owner.activity.itemCache.remove(this.target);
        state.handled = true;
        state.payload = true;
        return true;
      }
    }
    return false;
  }
}
