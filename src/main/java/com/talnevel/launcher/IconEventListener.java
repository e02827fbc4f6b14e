/*
 * Routes taps, drag starts and close-button taps from paged icon views to the workspace and
 * launcher held by the owning PageController. A tap opens the item menu while editing and launches
 * the item otherwise. A drag start turns on edit mode if it is off. It then moves the
 * view-relative position into launcher coordinates and hands the drag to the moving-icon
 * controller.
 */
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
        if (owner.workspaceController.isEditing()) {
            owner.launcher.getItemActionMenu().showItemMenu(item);
        }
        else {
            owner.workspaceController.launchItem(item);
        }
    }

    @Override
    public boolean onIconDragStart(PagedIconView view, LauncherItem item, int x, int y, float touchX, float touchY, Runnable itemClaimer) {
        if (!owner.workspaceController.isEditing()) {
            owner.workspaceController.enterEditMode();
        }

        GridSpec spec = owner.workspaceController.getLayoutConfig();
        // Example: x 10 with iconLeft 8 gives 18. Y also adds the top inset.
        int iconX = x + spec.iconLeft;
        float touchXF = (touchX + spec.iconLeft);
        int iconY = y + owner.workspaceController.getTopInset() + spec.iconTop;
        float touchYF = (touchY + (spec.iconTop + owner.workspaceController.getTopInset()));
        // Touch points are floats and are truncated by the int cast, so 12.9 becomes 12.
        owner.launcher.getMovingIconController().startDrag(item, iconX, iconY, (int) touchXF, (int) touchYF);
        // Launcher dragging stays off from here on; this class never turns it back on.
        owner.launcher.setDragEnabled(false);
        return true;
    }

    @Override
    public void onCloseButtonClick(LauncherItem item) {
        // Close-button taps on non-editable items do nothing. Otherwise the checks run in order: a
        // shortcut is removed, a hideable item is hidden, and any other item is uninstalled.
        if (item.isEditable()) {
            ItemActionMenu menu = owner.launcher.getItemActionMenu();
            if (item instanceof DrawableItem) {
                menu.confirmRemoveShortcut((DrawableItem) item);
            }
            else if (item.hideable) {
                menu.confirmHide(item);
            }
            else {
                menu.uninstallApp(item);
            }
        }
    }
}
