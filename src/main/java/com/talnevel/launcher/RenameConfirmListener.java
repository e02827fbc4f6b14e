/*
 * Applies a confirmed rename: shortcuts are renamed in the cache by their tag and apps have their
 * title saved under package and class; the item's title is then set, the workspace item is updated
 * and the keyboard is closed.
 */
package com.talnevel.launcher;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talnevel.launcher.model.DrawableItem;

class RenameConfirmListener
  implements DialogInterface.OnClickListener
{
  private final EditText input;
  private final com.talnevel.launcher.model.LauncherItem item;
  final ItemActionMenu owner;

  RenameConfirmListener(ItemActionMenu owner, EditText input, com.talnevel.launcher.model.LauncherItem item)
  {
    this.owner = owner;
    this.input = input;
    this.item = item;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Whitespace-only input becomes null. For app items, that null is passed on to saveTitle, and
    // setTitle gets the activity's own label, as the loader gives it after a restart.
    String newTitle = this.input.getText().toString().trim();
    // Input of " Mail " trims to "Mail", while "   " trims to empty and is turned into null.
    if (newTitle.length() == 0)
      newTitle = null;
    if ((this.item instanceof DrawableItem))
    {
      // A blank shortcut name is dropped: the method returns before any change and without closing
      // the keyboard.
      if (newTitle == null)
        return;
      DrawableItem shortcut = (DrawableItem)this.item;
      this.owner.activity.itemCache.renameShortcut(shortcut.tag, newTitle);
    }
    else
    {
      this.owner.activity.itemCache.saveTitle(this.item.getPackageName(), this.item.getClassName(), newTitle, -1);
      PackageManager pm = this.owner.activity.getPackageManager();
      // Only a blank title leads to resolution; if it fails, the title handed to setTitle stays
      // null.
      ActivityInfo info = newTitle == null ? this.item.intent.resolveActivityInfo(pm, 0) : null;
      if (info != null)
        newTitle = info.loadLabel(pm).toString();
    }
    this.item.setTitle(newTitle);
    // The workspace item is updated only after its title has been set, so it is given the new
    // text.
    this.owner.activity.workspaceController.updateItem(this.item);
    ((InputMethodManager)this.owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.input.getWindowToken(), 0);
  }
}
