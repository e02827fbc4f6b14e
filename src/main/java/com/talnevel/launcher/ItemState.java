/*
 * Mutable result passed through an item visit. reset clears the flags and the item but leaves
 * payload.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;

public class ItemState {
	public LauncherItem item;

	public boolean stop;
	public boolean updated;
	public boolean handled;
	public Object payload;
	
	public ItemState reset() {
		stop = false;
		updated = false;
		handled = false;
		item = null;
		return this;
	}
}
