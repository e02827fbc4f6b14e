/*
 * Item filter that moves every item with a positive id that is neither pinned nor locked back to
 * page 0 and sets updated; ids of 0 or less are left in place.
 */
package com.talnevel.launcher;

class UnplacedItemVisitor
  implements ItemFilter
{
  final LauncherServiceConnection owner;

  UnplacedItemVisitor(LauncherServiceConnection owner)
  {
    this.owner = owner;
  }

  @Override
  public boolean matches(com.talnevel.launcher.model.LauncherItem item, ItemState state)
  {
    if ((!this.owner.owner.isPinned(item)) && (!item.isLocked()) && (item.getId() > 0))
    {
      item.setPageIndex(0);
      state.updated = true;
    }
    return false;
  }
}
