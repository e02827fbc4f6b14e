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
        if (owner.workspaceController.isEditing()) {
            owner.launcher.getItemActionMenu().showItemMenu(item);
        }
        else {
            owner.workspaceController.launchItem(item);
        }
    }

    @Override
    public boolean onIconDragStart(PagedIconView iconView, LauncherItem iconItem, int touchX, int touchY, float xOffset, float yOffset, Runnable onThresholdReached) {
        if (!owner.workspaceController.isEditing()) {
            owner.workspaceController.enterEditMode();
        }

        GridSpec info = owner.workspaceController.getLayoutConfig();
        // Example: touchX 10 with iconLeft 8 gives 18. Y also adds the top inset.
        int touchXPx = touchX + info.iconLeft;
        float touchXF = (xOffset + info.iconLeft);
        int touchYPx = touchY + owner.workspaceController.getTopInset() + info.iconTop;
        float touchYF = (yOffset + (info.iconTop + owner.workspaceController.getTopInset()));
        com.talnevel.launcher.drag.MovingIconController iconDragLayout = owner.launcher.getMovingIconController();
        iconDragLayout.startDrag(iconItem, touchXPx, touchYPx, (int) touchXF, (int) touchYF);
        owner.launcher.setDragEnabled(false);
        return true;
    }

    @Override
    public void onIconLongPress(LauncherItem item) {
        // Only editable items react. DrawableItem is checked first, so a hideable DrawableItem
        // still gets shortcut removal.
        if (item.isEditable()) {
            ItemActionMenu workspace = owner.launcher.getItemActionMenu();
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
