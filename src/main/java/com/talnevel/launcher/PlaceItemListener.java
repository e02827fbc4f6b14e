package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.drag.DropListener;
import com.talnevel.launcher.paging.PagedIconView;

/**
 * Puts a dropped item into the page's slot from getIndexNull, or on the first page with room when that
 * index is negative.
 */
class PlaceItemListener implements DropListener
{
    final WorkspaceController controller;
    private final PagedIconView page;
    private final Runnable onDone;
    
    PlaceItemListener(WorkspaceController controller, PagedIconView page, Runnable onDone)
    {
        this.controller = controller;
        this.page = page;
        this.onDone = onDone;
    }

    @Override
    public boolean onDrop(LauncherItem item)
    {
        int i = page.getIndexNull();
        if(i >= 0)
        	page.setItem(i, item);
        else
            controller.placeItemAnywhere(item);
        // The callback is optional and runs after the item is placed.
        if(onDone != null)
        	onDone.run();
        // Every drop is reported as handled.
        return true;
    }
}
