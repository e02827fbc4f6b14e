/*
 * Holds the drawing state for one dragged icon: the grid spec, badge style, painter, a reused
 * position point and an index, plus a progress timer that start() resets to 0 and updateProgress()
 * moves toward 1 from the animation clock.
 */
package com.talnevel.launcher.drag;

import android.graphics.Point;
import android.view.animation.AnimationUtils;

import com.talnevel.launcher.BadgeStyle;
import com.talnevel.launcher.GridSpec;
import com.talnevel.launcher.IconPainter;

public class DragState {
	public GridSpec spec;
	public BadgeStyle style;
	public IconPainter painter;
	public Point position = new Point();
	public int index;
	/**
	 * Starting at 1 means updateProgress() returns 1 without reading the clock until start() is
	 * called.
	 */
	private float progress = 1;
	private long startTime;

	public DragState(GridSpec spec, BadgeStyle style, IconPainter painter) {
		this.spec = spec;
		this.style = style;
		this.painter = painter;
		// The index starts at spec.innerLeft, not at zero.
		this.index = spec.innerLeft;
	}

	public void start(long startTime) {
		this.startTime = startTime;
		progress = 0;
	}

	public float updateProgress() {
		if (progress < 1) {
			long delta = AnimationUtils.currentAnimationTimeMillis() - startTime;
			// A linear ramp over 200 ms, clamped at 1: 100 ms after start gives 0.5, and 250 ms
			// gives 1.
			progress = Math.min((float) delta / 200, 1);
		}
		return progress;
	}

	public float getProgress() {
		return progress;
	}
}
