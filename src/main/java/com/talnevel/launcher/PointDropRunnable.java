/*
 * Deferred finish of a drag. When run, it passes the stored point's x and y and the drop listener
 * to the target's finishDrop. The coordinates are read when run is called, so changes to the Point
 * before then take effect.
 */
package com.talnevel.launcher;

import android.graphics.Point;

import com.talnevel.launcher.drag.DropListener;
import com.talnevel.launcher.drag.MovingIconController;

class PointDropRunnable implements Runnable
{

    public void run()
    {
        target.finishDrop(point.x, point.y, listener);
    }

    final WorkspaceController controller;
    private final MovingIconController target;
    private final Point point;
    private final DropListener listener;

    PointDropRunnable(WorkspaceController controller, MovingIconController target, Point point, DropListener listener)
    {
        this.controller = controller;
        this.target = target;
        this.point = point;
        this.listener = listener;
    }
}
