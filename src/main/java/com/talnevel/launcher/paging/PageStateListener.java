/*
 * Receives an on or off active flag and a bounds rectangle.
 */
package com.talnevel.launcher.paging;

import android.graphics.Rect;

public interface PageStateListener {
    void setActive(boolean isActive);
    void setBounds(Rect rect);
}
