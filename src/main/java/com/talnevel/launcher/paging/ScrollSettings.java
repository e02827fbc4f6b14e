package com.talnevel.launcher.paging;

import android.view.animation.Interpolator;

/**
 * Plain holder pairing an interpolator with a scroll duration.
 */
class ScrollSettings {
    public Interpolator interpolator;
    public int scrollDuration;
}
