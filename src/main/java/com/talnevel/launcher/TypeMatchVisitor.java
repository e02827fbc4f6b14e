/*
 * Item filter that matches items of the given type and puts the matched item's id into
 * state.payload.
 */
package com.talnevel.launcher;

class TypeMatchVisitor
  implements ItemFilter
{
  private final int type;
  final WorkspaceController owner;

  TypeMatchVisitor(WorkspaceController owner, int type)
  {
    this.owner = owner;
    this.type = type;
  }

  @Override
  public boolean matches(com.talnevel.launcher.model.LauncherItem item, ItemState state)
  {
    if (item.type == this.type)
    {
      state.payload = item.getId();
      return true;
    }
    return false;
  }
}
