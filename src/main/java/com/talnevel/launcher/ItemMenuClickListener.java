/*
 * Dispatches a click in the item menu by the id stored on the chosen entry, not by its position,
 * to the matching ItemActionMenu method or to the activity's app type dialog.
 */
package com.talnevel.launcher;

import android.content.DialogInterface;

import com.talnevel.launcher.menu.MenuItem;
import com.talnevel.launcher.model.LauncherItem;

class ItemMenuClickListener
  implements DialogInterface.OnClickListener
{
  private final MenuItem[] items;
  private final LauncherItem item;
  final ItemActionMenu owner;

  ItemMenuClickListener(ItemActionMenu owner, MenuItem[] items, LauncherItem item)
  {
    this.owner = owner;
    this.items = items;
    this.item = item;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // items[which] maps the clicked position back to its id; an id outside 0 to 4 does nothing.
    switch (((Integer)this.items[which].getId()).intValue())
    {
    case 0:
      this.owner.changeIcon(this.item);
      break;
    case 1:
      this.owner.renameItem(this.item);
      break;
    case 2:
      this.owner.activity.showAppTypeDialog(this.item);
      break;
    case 3:
      this.owner.clearCustomIcon(this.item);
      break;
    case 4:
      this.owner.hideItem(this.item);
      break;
    }
  }
}
