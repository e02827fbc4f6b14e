/*
 * Runs the long-press action for PagedIconView: it is posted after a touch selects an icon, and it
 * is run directly on a cancelled gesture while editing. Given a listener and a selected non-null
 * item, it puts that item's cell position in the view's scratchPoint and offers the drag. If the
 * listener accepts, the selection is cleared and the slot is set to null rather than removed, so
 * later icons keep their indices.
 */
package com.talnevel.launcher.paging;

import com.talnevel.launcher.model.LauncherItem;

class LongPressRunnable implements Runnable {
    final PagedIconView view;
    
    LongPressRunnable(PagedIconView view) {
        this.view = view;
    }
    
    @Override
    public void run() {
        if (view.eventListener != null) {
            int selectedIndex = view.getSelectedIndex();
            if (selectedIndex >= 0) {
                LauncherItem icon = view.getItem(selectedIndex);
                if (icon != null) {
                    view.getPageLayout().fillPosition(selectedIndex, view.iconList.getCount(), view.scratchPoint);
                    if (view.eventListener.onIconDragStart(view, icon, view.scratchPoint.x, view.scratchPoint.y, view.touchX, view.touchY, null)) {
                        view.clearSelection();
                        view.setItem(selectedIndex, null);
                    }
                }
            }
        }
    }
}
