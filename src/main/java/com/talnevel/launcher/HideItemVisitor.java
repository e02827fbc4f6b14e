/*
 * Item filter that, on reaching the very item instance it was given (identity, not equals), sets
 * stop, hides that item in the activity's item cache with -1 and reports the match.
 */
package com.talnevel.launcher;

class HideItemVisitor
  implements ItemFilter
{
  private final com.talnevel.launcher.model.LauncherItem item;
  final ItemActionMenu owner;

  HideItemVisitor(ItemActionMenu owner, com.talnevel.launcher.model.LauncherItem item)
  {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public boolean matches(com.talnevel.launcher.model.LauncherItem candidate, ItemState state)
  {
    if (candidate == this.item)
    {
      state.stop = true;
      this.owner.activity.itemCache.hide(this.item, -1);
      return true;
    }
    return false;
  }
}
