/*
 * Callbacks that PagedIconView sends for a long-press drag start, an icon click on release, and a
 * close-button hit.
 */
package com.talnevel.launcher.paging;

import com.talnevel.launcher.model.LauncherItem;

public interface IconEventListener {
    boolean onIconDragStart(PagedIconView view, LauncherItem item, int x, int y, float touchX, float touchY, Runnable itemClaimer);

    void onIconClick(LauncherItem item);

    void onCloseButtonClick(LauncherItem item);
}
