/*
 * Callback for a finished drop; the boolean it returns tells MovingIconController.finish whether
 * to post the icon clear.
 */
package com.talnevel.launcher.drag;

import com.talnevel.launcher.model.LauncherItem;

public interface DropListener {
	boolean onDrop(LauncherItem app);
}
