/*
 * A point fixed at construction plus an item that can be set afterwards, carried together as one
 * object.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;

/**
 * The point and the item of a drag that opens a folder, passed to addItem; nothing reads them.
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
