/*
 * Offers the actions for a launcher item: a menu dialog whose entries carry ids 0 to 4,
 * confirmation dialogs for hiding and for removing shortcuts, a rename dialog, and intents that
 * change the icon or uninstall the app. Each dialog hands the user's choice to a small listener
 * object, which calls back into this class or the activity, so nothing changes until the user
 * confirms. Hiding and shortcut removal walk the workspace items with a visitor that stops at the
 * matching instance. Both methods that start another activity set hostSkipRestore first.
 */
package com.talnevel.launcher;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;

import com.talnevel.launcher.dialog.DialogBuilders;
import com.talnevel.launcher.menu.MenuItem;
import com.talnevel.launcher.model.DrawableItem;
import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;

import iandroid.widget.EditTextFactory;

import java.util.ArrayList;

public class ItemActionMenu
{
  final LauncherActivity activity;

  public ItemActionMenu(LauncherActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Asks before hiding: only the yes button acts, through HideClickListener, and no closes the
   * dialog with the item untouched.
   */
  public void confirmHide(LauncherItem item)
  {
    this.activity.releaseUnusedPages();
    AlertDialog.Builder builder = DialogBuilders.create(this.activity, AlertDialog.THEME_HOLO_LIGHT);
    builder.setTitle(item.getTitle());
    builder.setMessage(R.string.message_want_to_hide);
    builder.setPositiveButton(android.R.string.yes, new HideClickListener(this, item));
    builder.setNegativeButton(android.R.string.no, null);
    builder.show();
  }

  public void hideItem(LauncherItem item)
  {
    // HideItemVisitor matches by identity and sets stop once the item is found.
    this.activity.workspaceController.visitItems(true, new HideItemVisitor(this, item));
  }

  public void uninstallApp(LauncherItem item)
  {
    // Set before leaving for the system uninstall screen, as changeIcon does before starting its
    // activity.
    this.activity.hostSkipRestore = true;
    Intent intent = new Intent("android.intent.action.DELETE");
    // The data is a package: URI built from the item's package name.
    intent.setData(Uri.parse("package:" + item.getPackageName()));
    this.activity.startActivity(intent);
  }

  /**
   * Same flow as confirmHide, but yes leads to RemoveShortcutListener, which walks the items and
   * removes the shortcut's cache entry by its tag.
   */
  public void confirmRemoveShortcut(DrawableItem shortcut)
  {
    this.activity.trimMemory();
    AlertDialog.Builder builder = DialogBuilders.create(this.activity, AlertDialog.THEME_HOLO_LIGHT);
    builder.setTitle(shortcut.getTitle());
    builder.setMessage(R.string.message_confirm_remove_shortcut);
    builder.setPositiveButton(android.R.string.yes, new RemoveShortcutListener(this, shortcut));
    builder.setNegativeButton(android.R.string.no, null);
    builder.show();
  }

  public void showItemMenu(LauncherItem item)
  {
    String packageName = item.getPackageName();
    String className = item.getClassName();
    boolean hasIcon;
    // Shortcuts never count as having a custom icon, so for them only a custom title adds the
    // reset entry.
    if (item instanceof DrawableItem)
      hasIcon = false;
    else
      hasIcon = this.activity.itemCache.hasCustomIcon(packageName, className);
    boolean hasTitle = this.activity.itemCache.hasCustomTitle(packageName, className);
    String changeIcon = this.activity.getString(R.string.change_icon);
    String changeTitle = this.activity.getString(R.string.change_title);
    String resetIcon = this.activity.getString(R.string.unset_icon);
    String setAppType = this.activity.getString(R.string.set_app_type);
    String appHide = this.activity.getString(R.string.hide_app);
    ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
    // Entries carry ids rather than relying on position, because entries 2 to 4 may be left out; a
    // shortcut with no custom title gets ids 0 and 1 only, and the listener still maps each click
    // to the right action.
    menuItems.add(new MenuItem(Integer.valueOf(0), changeIcon));
    menuItems.add(new MenuItem(Integer.valueOf(1), changeTitle));
    // Shortcuts and items of type 6 get no app type entry.
    if ((!(item instanceof DrawableItem)) && (item.type != 6))
      menuItems.add(new MenuItem(Integer.valueOf(2), setAppType));
    if ((hasIcon) || (hasTitle))
      menuItems.add(new MenuItem(Integer.valueOf(3), resetIcon));
    // Hiding is offered only to items that are neither shortcuts, folders nor of type 6.
    if ((!(item instanceof DrawableItem)) && (!(item instanceof FolderItem)) && (item.type != 6))
      menuItems.add(new MenuItem(Integer.valueOf(4), appHide));
    // The same array backs both the dialog and the listener, so a clicked index finds the entry
    // that was shown.
    MenuItem[] itemsArray = menuItems.toArray(new MenuItem[0]);
    AlertDialog.Builder builder = DialogBuilders.create(this.activity, AlertDialog.THEME_HOLO_LIGHT);
    builder.setTitle(item.getTitle());
    builder.setItems(itemsArray, new ItemMenuClickListener(this, itemsArray, item));
    builder.show();
  }

  final void changeIcon(LauncherItem item)
  {
    this.activity.hostSkipRestore = true;
    Intent intent = new Intent(this.activity, IconChangerActivity.class);
    // The mode and the item, encoded by the Application, travel to IconChangerActivity as extras.
    intent.putExtra("mode", 1);
    intent.putExtra("app", ((Application)this.activity.getApplication()).encodeItem(item));
    this.activity.startActivity(intent);
  }

  /**
   * The chosen icon and title are cleared; an app takes its activity's own label again, as after a
   * blank rename. The item's location is removed before it is updated again.
   */
  final void clearCustomIcon(LauncherItem item)
  {
    String packageName = item.getPackageName();
    String className = item.getClassName();
    this.activity.itemCache.updateIcon(packageName, className, null);
    if (this.activity.itemCache.hasCustomTitle(packageName, className))
    {
      this.activity.itemCache.saveTitle(packageName, className, null, -1);
      // Shortcuts resolve no activity, so they keep their current title even though the saved one
      // is cleared; an app whose activity fails to resolve also keeps its title.
      ActivityInfo info = (item instanceof DrawableItem) ? null : item.intent.resolveActivityInfo(this.activity.getPackageManager(), 0);
      if (info != null)
        item.setTitle(info.loadLabel(this.activity.getPackageManager()).toString());
    }
    this.activity.workspaceController.removeItemLocation(item);
    this.activity.workspaceController.updateItem(item);
  }

  final void renameItem(LauncherItem item)
  {
    // Memory is trimmed before the rename dialog is built, as in confirmRemoveShortcut.
    this.activity.trimMemory();
    String title = item.getTitle();
    EditText edit = EditTextFactory.create(this.activity);
    edit.setText(title);
    // The cursor is placed after the current title, so typing appends to it.
    edit.setSelection(title.length());
    edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    // Unlike the other dialogs here, this one is built on the activity's dialog context.
    AlertDialog.Builder builder = DialogBuilders.create(this.activity.getDialogContext(), AlertDialog.THEME_HOLO_LIGHT);
    builder.setTitle(this.activity.getString(R.string.change_title));
    builder.setView(edit);
    // OK applies the new title and closes the keyboard; cancel only closes the keyboard.
    builder.setPositiveButton(android.R.string.ok, new RenameConfirmListener(this, edit, item));
    builder.setNegativeButton(android.R.string.cancel, new HideKeyboardListener(this, edit));
    builder.show();
  }
}
