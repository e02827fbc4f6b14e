package com.talnevel.launcher.paging;

import android.graphics.Point;

/**
 * Grid geometry for one page. Cell count is rows × columns, e.g. 4 × 4 = 16.
 */
public abstract class PageLayout {
    public abstract int getColumnCount();
    public abstract int getHitIndex(int x, int y, int mode);
    public abstract int getPositionIndex(int x, int y);
    public abstract int getRowCount();
    public abstract boolean isFull();
    public abstract void fillPosition(int iconIndex, int totalIcons, Point out);
    
    public int getCellCount() {
        return (getRowCount() * getColumnCount());
    }
    
    /**
     * The second argument goes in the upper 16 bits and the first in the lower 16. packCell(5, 2)
     * = 0x20005, so unpackZone gives 2 and unpackIndex gives 5. Both values must fit in 16 bits.
     */
    public static int packCell(int index, int zone) {
        return (zone << 16) | index;
    }
    
    public static int packSlot(int slot, int offset) {
        return (offset << 16) | slot;
    }

    public static int unpackZone(int packed) {
        return packed >>> 16;
    }
    
    public static int unpackSlot(int packed) {
        return packed & 0xffff;
    }

    public static int unpackIndex(int packed) {
        return packed & 0xffff;
    }
    
    public static int unpackOffset(int packed) {
        return packed >>> 16;
    }
}
