package com.talnevel.launcher;

import com.talnevel.launcher.model.DrawableItem;
import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.PagedIconView;

class IconEventListener implements com.talnevel.launcher.paging.IconEventListener {
    final PageController owner;

    IconEventListener(PageController pageController) {
        this.owner = pageController;
    }

    @Override
    public void onIconClick(final LauncherItem item) {
        // In edit mode a tap opens the item menu. Otherwise it launches the item.
        if (owner.prefs.isEditing()) {
            owner.launcherModel.getWorkspace().showItemMenu(item);
        }
        else {
            owner.prefs.launchItem(item);
        }
    }

    @Override
    public boolean onIconDragStart(PagedIconView view, LauncherItem item, int x, int y, float touchX, float touchY, Runnable itemClaimer) {
        if (!owner.prefs.isEditing()) {
            owner.prefs.enterEditMode();
        }

        GridSpec spec = owner.prefs.getLayoutConfig();
        // Example: x 10 with iconLeft 8 gives 18. Y also adds the top inset.
        int touchXPx = x + spec.iconLeft;
        float touchXF = (touchX + spec.iconLeft);
        int touchYPx = y + owner.prefs.getTopInset() + spec.iconTop;
        float touchYF = (touchY + (spec.iconTop + owner.prefs.getTopInset()));
        owner.launcherModel.getIconLayout().startDrag(item, touchXPx, touchYPx, (int) touchXF, (int) touchYF);
        owner.launcherModel.setDragEnabled(false);
        return true;
    }

    @Override
    public void onCloseButtonClick(LauncherItem item) {
        // Only editable items react. DrawableItem is checked first, so a hideable DrawableItem
        // still gets shortcut removal.
        if (item.isEditable()) {
            ItemActionMenu workspace = owner.launcherModel.getWorkspace();
            if (item instanceof DrawableItem) {
                workspace.confirmRemoveShortcut((DrawableItem) item);
            }
            else if (item.hideable) {
                workspace.confirmHide(item);
            }
            else {
                workspace.uninstallApp(item);
            }
        }
    }
}
