/*
 * Test applied to each visited item. It returns whether the item matches and may write results
 * into the shared ItemState.
 */
package com.talnevel.launcher;

import com.talnevel.launcher.model.LauncherItem;

public interface ItemFilter {
	boolean matches(LauncherItem item, ItemState state);
}
