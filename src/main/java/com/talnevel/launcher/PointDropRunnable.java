package com.talnevel.launcher;

import android.graphics.Point;

import com.talnevel.launcher.drag.DropListener;
import com.talnevel.launcher.drag.MovingIconController;

/**
 * Finishes a pending drop at the stored point.
 */
class PointDropRunnable implements Runnable
{

    public void run()
    {
        // The listener is passed to finishDrop, which hands it the dropped item.
        target.finishDrop((int)point.x, (int)point.y, listener);
    }

    final WorkspaceController folder;
    private final MovingIconController target;
    private final Point point;
    private final DropListener listener;

    PointDropRunnable(WorkspaceController workspacecontroller, MovingIconController movingiconcontroller, Point point1, DropListener droplistener)
    {
        folder = workspacecontroller;
        target = movingiconcontroller;
        point = point1;
        listener = droplistener;
    }
}
