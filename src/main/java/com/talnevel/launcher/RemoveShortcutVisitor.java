/*
 * Item filter that, on reaching the very shortcut instance it was given, removes that shortcut's
 * cache entry by tag and sets stop; other items, even equal ones, are not matched.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.DrawableItem;

class RemoveShortcutVisitor
  implements ItemFilter
{
  private final DrawableItem shortcut;
  final RemoveShortcutListener owner;

  RemoveShortcutVisitor(RemoveShortcutListener owner, DrawableItem shortcut)
  {
    this.owner = owner;
    this.shortcut = shortcut;
  }

  @Override
  public boolean matches(com.talnevel.launcher.model.LauncherItem item, ItemState state)
  {
    if (item == this.shortcut)
    {
      this.owner.owner.activity.itemCache.remove(this.shortcut.tag);
      state.stop = true;
      return true;
    }
    return false;
  }
}
