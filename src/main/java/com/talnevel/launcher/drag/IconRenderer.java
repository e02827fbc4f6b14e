/*
 * Base for drawing one launcher item in its cell: draw does the painting, the other hooks default
 * to no-ops, and isDone defaults to false.
 */
package com.talnevel.launcher.drag;

import android.graphics.Canvas;

import com.talnevel.launcher.model.LauncherItem;

public abstract class IconRenderer implements Cloneable {
	public LauncherItem app;

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy has app set to null, so it must be given an item before it can draw.
		IconRenderer renderer = (IconRenderer) super.clone();
		renderer.app = null;
		return renderer;
	}

	public abstract void draw(DragState ds, Canvas canvas, int cellLeft, int cellTop);

	public boolean isDone() {
		return false;
	}

	public void onRemoved() {
	}

	public void onAdded() {
	}

	public void onCancel() {
	}
}
