/*
 * Yes-button handler of the hide confirmation dialog; whatever button index arrives, it passes the
 * item it was built with to the menu's hideItem.
 */
package com.talnevel.launcher;

import android.content.DialogInterface;

class HideClickListener
  implements DialogInterface.OnClickListener
{
  private final com.talnevel.launcher.model.LauncherItem item;
  final ItemActionMenu owner;

  HideClickListener(ItemActionMenu owner, com.talnevel.launcher.model.LauncherItem item)
  {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.owner.hideItem(this.item);
  }
}
