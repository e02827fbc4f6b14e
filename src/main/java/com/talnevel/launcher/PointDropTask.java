package com.talnevel.launcher;

import android.graphics.Point;

import com.talnevel.launcher.drag.DropListener;
import com.talnevel.launcher.drag.MovingIconController;

/**
 * Finishes a pending drop at the stored point.
 */
class PointDropTask implements Runnable
{
    final WorkspaceController folder;
    private final MovingIconController target;
    private final Point point;
    private final DropListener listener;
    
    PointDropTask(
    		WorkspaceController workspacecontroller, 
    		MovingIconController movingiconcontroller, 
    		Point point, 
    		DropListener droplistener)
    {
        folder = workspacecontroller;
        target = movingiconcontroller;
        this.point = point;
        listener = droplistener;
    }

    public void run()
    {
        // The listener is passed to finishDrop, which hands it the dropped item.
        target.finishDrop((int)point.x, (int)point.y, listener);
    }
}
