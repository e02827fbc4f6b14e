package com.talnevel.launcher;

/**
 * Flags unflagged items of the package as unavailable and swaps their icon for an immutable copy.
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
    if ((!item.unavailable) && (item.matches(this.packageName, null)))
    {
      item.unavailable = true;
      item.setIcon(BitmapUtils.immutableCopy(item.getIcon()));
      state.handled = true;
    }
    return false;
  }
}
