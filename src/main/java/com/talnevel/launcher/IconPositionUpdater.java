package com.talnevel.launcher;

/**
 * Copies the slot size from GridSpec. The values are only set after layout.
 */
class IconPositionUpdater implements Runnable
{
    final MovingIconView view;
    
    IconPositionUpdater(MovingIconView view)
    {
        this.view = view;
    }
    public void run()
    {
    	view.slotWidth = view.gridSpec.totalWidthWithBack;
    	view.slotHeight = view.gridSpec.totalHeight;
    }
}
