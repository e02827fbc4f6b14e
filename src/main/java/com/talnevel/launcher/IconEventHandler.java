/*
 * Routes icon events from the paged views. A click opens a folder, shows the item menu in edit
 * mode, or launches the item. A drag start enters edit mode and hands the icon to the drag
 * controller. The close button leads to a remove, hide or uninstall action.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.drag.DropState;
import com.talnevel.launcher.model.DrawableItem;
import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.IconEventListener;
import com.talnevel.launcher.paging.PagedIconView;

/**
 * Handles icon click, close button and drag events from paged icon views.
 */
class IconEventHandler implements IconEventListener {

	final LauncherActivity activity;

	IconEventHandler(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIconClick(LauncherItem item) {
		if (item instanceof FolderItem) {
			activity.openFolder((FolderItem) item, null, null);
		} else if (activity.workspaceController.isEditing()) {
			activity.itemActionMenu.showItemMenu(item);
		} else {
			activity.workspaceController.launchItem(item);
		}
	}

	@Override
	public boolean onIconDragStart(PagedIconView view, LauncherItem item, int iconX, int iconY, float touchX, float touchY, Runnable itemClaimer) {
		// Every drag runs in edit mode, so a drag that starts outside it switches the workspace
		// into edit mode first.
		if (!activity.workspaceController.isEditing()) {
			activity.workspaceController.enterEditMode();
		}
		float adjustedX = touchX;
		float adjustedY = touchY;
		// For the dock bar, both the touch y and the icon y are shifted by its top before the drag
		// starts; x is not shifted.
		if (view == activity.dockBar) {
			adjustedY += activity.dockBar.getTop();
			iconY += activity.dockBar.getTop();
		}
		activity.dragController.startDrag(item, iconX, iconY, (int) adjustedX, (int) adjustedY);
		// Both touch handlers are reset and any active drop state is stopped, which ends the
		// gestures they were tracking.
		activity.normalTouchHandler.reset();
		activity.folderTouchHandler.reset();
		DropState dropState = activity.getActiveTouchHandler();
		if (dropState != null) {
			dropState.stop();
		}
		return true;
	}

	@Override
	public void onCloseButtonClick(LauncherItem item) {
		// Non-removable items ignore the close button; shortcuts, hideable items and all other items
		// each go to a different item menu call.
		if (item.isEditable()) {
			if (item instanceof DrawableItem) {
				activity.itemActionMenu.confirmRemoveShortcut((DrawableItem) item);
			} else if (item.hideable) {
				activity.itemActionMenu.confirmHide(item);
			} else {
				activity.itemActionMenu.uninstallApp(item);
			}
		}
	}
}
