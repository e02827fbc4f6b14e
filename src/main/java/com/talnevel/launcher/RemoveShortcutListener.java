/*
 * Yes-button handler of the shortcut removal dialog; it walks all items with a
 * RemoveShortcutVisitor, which drops the shortcut's cache entry once the same instance is found.
 */
package com.talnevel.launcher;

import android.content.DialogInterface;

import com.talnevel.launcher.model.DrawableItem;

class RemoveShortcutListener
  implements DialogInterface.OnClickListener
{
  private final DrawableItem shortcut;
  final ItemActionMenu owner;

  RemoveShortcutListener(ItemActionMenu owner, DrawableItem shortcut)
  {
    this.owner = owner;
    this.shortcut = shortcut;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.owner.activity.workspaceController.visitItems(true, new RemoveShortcutVisitor(this, this.shortcut));
  }
}
