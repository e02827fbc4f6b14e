/*
 * Item filter that compares each non-shortcut item's type with the rank the rank store gives it
 * and, when they differ, moves the item to that rank, recording positions and possibly swapping in
 * a replacement item.
 */
package com.talnevel.launcher;

import android.util.SparseIntArray;

import com.talnevel.launcher.model.DrawableItem;
import com.talnevel.launcher.model.LauncherItem;

class ItemRelinkVisitor
  implements ItemFilter
{
  private final SparseIntArray positions;
  final WorkspaceController owner;

  ItemRelinkVisitor(WorkspaceController owner, SparseIntArray positions)
  {
    this.owner = owner;
    this.positions = positions;
  }

  @Override
  public boolean matches(LauncherItem item, ItemState state)
  {
    if (!(item instanceof DrawableItem))
    {
      int targetType = this.owner.rankStore.getRank(item);
      if (item.type != targetType)
      {
        // Records the item's id under its old type before the type changes; an old type of 0 is
        // never recorded.
        if (item.type != 0)
          this.positions.put(item.type, item.getId());
        // Uses the value recorded for the target type if there is one; otherwise get returns -1
        // and the count of items at that type is used.
        int pageIndex = this.positions.get(targetType, -1);
        if (pageIndex < 0)
          pageIndex = this.owner.countItemsAt(targetType);
        LauncherItem target = this.owner.rankStore.resolve(targetType, item.getPackageName(), item.getClassName(), this.owner.itemCache);
        if (target != null)
          item.copyTo(target);
        // From here on the replacement item, if any, is the one updated
        if (target != null)
          item = target;
        item.type = targetType;
        item.setPageIndex(pageIndex);
        // The rank is read again after type and page have changed.
        item.slot = this.owner.rankStore.getRank(item);
        // A replacement is handed back through state.item; otherwise handled marks an in-place
        // change.
        if (target != null)
          state.item = target;
        else
          state.handled = true;
      }
    }
    return false;
  }
}
