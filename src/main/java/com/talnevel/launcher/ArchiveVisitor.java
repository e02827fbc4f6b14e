package com.talnevel.launcher;

/**
 * Flags unflagged items of the package as iconLoaded and swaps their icon for a drawable copy.
 * Already flagged items are skipped, so a repeated event leaves them unchanged.
 */
class ArchiveVisitor
  implements ItemFilter
{
  private final String packageName;
  final ExternalAppsReceiver receiver;

  ArchiveVisitor(ExternalAppsReceiver receiver, String packageName)
  {
    this.receiver = receiver;
    this.packageName = packageName;
  }

  @Override
  public boolean matches(com.talnevel.launcher.model.LauncherItem item, ItemState state)
  {
    if ((!item.iconLoaded) && (item.matches(this.packageName, null)))
    {
      item.iconLoaded = true;
      item.setIcon(BitmapUtils.toDrawable(item.getIcon()));
      state.handled = true;
    }
    return false;
  }
}
