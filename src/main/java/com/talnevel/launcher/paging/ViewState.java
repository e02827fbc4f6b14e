/*
 * Holds no state or behaviour of its own; each subclass supplies all of it. getType returns a mode
 * id, and the three constants are the ids defined here. draw also receives the index of the
 * selected item.
 */
package com.talnevel.launcher.paging;

import android.graphics.Canvas;

/**
 * What a page does in its current mode: how it draws, whether it takes touches and what it does on
 * the page's lifecycle calls.
 */
public abstract class ViewState {
    public static final int IDLE = 0;
    public static final int ANIMATING = 1;
    public static final int TYPE_JIGGLING = 2;

    public abstract int getType();

    public abstract boolean acceptsTouch();

    public abstract void draw(Canvas canvas, int selectedIndex);

    public abstract void onEnter();

    public abstract void onExit();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onRelease();

    public abstract void onFinish();

    public abstract void onVisibilityChanged(int visibility);
}
