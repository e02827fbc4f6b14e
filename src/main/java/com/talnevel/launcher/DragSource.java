package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;

/**
 * The point an opened folder shows the dragged icon at, and the item the folder was made around.
 */
public class DragSource {
	public final int x;
	public final int y;
	public LauncherItem item;

	public DragSource(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
