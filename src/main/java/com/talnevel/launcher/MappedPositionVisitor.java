/*
 * Item filter that moves each item found by key in the status service's position map to the mapped
 * page, unless the controller reports it pinned or it is locked, and sets updated for each item it
 * moves.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;

import java.util.Map;

class MappedPositionVisitor
  implements ItemFilter
{
  private final Map positionMap;
  final LauncherServiceConnection owner;

  MappedPositionVisitor(LauncherServiceConnection owner, Map positionMap)
  {
    this.owner = owner;
    this.positionMap = positionMap;
  }

  @Override
  public boolean matches(LauncherItem item, ItemState state)
  {
    // Items whose key is absent from the map are left where they are.
    Integer position = (Integer)this.positionMap.get(item.getKey());
    if ((position != null) && (!this.owner.owner.isPinned(item)) && (!item.isLocked()))
    {
      item.setPageIndex(position.intValue());
      state.updated = true;
    }
    return false;
  }
}
