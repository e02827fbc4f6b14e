/*
 * Hides and empties the moving icon, but only if the controller is idle (state 0) when this runs.
 */
package com.talnevel.launcher.drag;

import android.view.View;

class ClearTask implements Runnable {
	final MovingIconController owner;

	ClearTask(MovingIconController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.state == 0) {
			owner.icon.clearAnimation();
			owner.icon.setApplicationIcon(null);
			owner.icon.setVisibility(View.GONE);
		}
	}

}
