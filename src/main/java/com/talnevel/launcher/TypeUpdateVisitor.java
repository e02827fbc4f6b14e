/*
 * Item filter that finds the item equal to the given one, marks it handled and, for type 10, may
 * hand back a replacement of the other class through state.item.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.PlaceholderItem;

class TypeUpdateVisitor
  implements ItemFilter
{
  private final com.talnevel.launcher.model.LauncherItem original;
  final WorkspaceController owner;

  TypeUpdateVisitor(WorkspaceController owner, com.talnevel.launcher.model.LauncherItem original)
  {
    this.owner = owner;
    this.original = original;
  }

  @Override
  public boolean matches(com.talnevel.launcher.model.LauncherItem item, ItemState state)
  {
    if (this.original.equals(item))
    {
      // For type 10, the item switches class to agree with the item cache. An item already of the
      // right class is left as is.
      if (item.type == 10)
      {
        boolean home = this.owner.itemCache.isHome(item.getPackageName(), item.getClassName());
        if ((item instanceof PlaceholderItem) && (home))
        {
          // A home item that is still a placeholder becomes a plain LauncherItem copy.
          state.item = new com.talnevel.launcher.model.LauncherItem();
          item.copyTo(state.item);
        }
        else if ((!(item instanceof PlaceholderItem)) && (!home))
        {
          // The placeholder is built with the negation of the settings' label-hidden flag.
          state.item = new PlaceholderItem(!this.owner.settings.isLabelHidden());
          item.copyTo(state.item);
        }
      }
      // Handled is set even when no replacement was made.
      state.handled = true;
      return true;
    }
    return false;
  }
}
