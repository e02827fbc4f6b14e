package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.drag.DropListener;
import com.talnevel.launcher.paging.PagedIconView;

/**
 * Puts a dropped item into the page's slot from getIndexNull, or anywhere in the folder when that
 * index is negative.
 */
class PlaceItemListener implements DropListener
{
    final WorkspaceController folder;
    private final PagedIconView page;
    private final Runnable onDone;
    
    PlaceItemListener(WorkspaceController workspacecontroller, PagedIconView scrollableiconview, Runnable runnable)
    {
        folder = workspacecontroller;
        page = scrollableiconview;
        onDone = runnable;
    }

    @Override
    public boolean onDrop(LauncherItem launcheritem)
    {
        int i = page.getIndexNull();
        if(i >= 0)
        	page.setItem(i, launcheritem);
        else
            folder.placeItemAnywhere(launcheritem);
        // The callback is optional and runs after the item is placed.
        if(onDone != null)
        	onDone.run();
        // Every drop is reported as handled.
        return true;
    }
}
