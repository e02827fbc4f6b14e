/*
 * Drives the four-value animation started by animateToCell: each frame sets the moving icon's
 * absolute left and top and its separate x and y scales. When it ends, it clears the controller's
 * animator and hands off to the end callback.
 */
package com.talnevel.launcher.drag;

import com.talnevel.launcher.MovingIconView;

class CellAnimatorListener extends iandroid.anim.AnimatorCallback {
	final MovingIconController owner;
	private final EndCallback callback;

	CellAnimatorListener(MovingIconController owner, EndCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onUpdate(Object token, float[] values) {
		MovingIconView icon = (MovingIconView) token;
		applyCell(icon, values);
	}

	@Override
	public void onEnd(Object token) {
		MovingIconView icon = (MovingIconView) token;
		onEndCell(icon);
	}

	/**
	 * values holds left, top, scaleX and scaleY in the order animateToCell passes them; left and
	 * top are truncated to int.
	 */
	public void applyCell(MovingIconView icon, float[] values) {
		icon.setIconLeft((int) values[0]);
		icon.setIconTop((int) values[1]);
		icon.setIconScaleX(values[2]);
		icon.setIconScaleY(values[3]);
	}

	public void onEndCell(MovingIconView icon) {
		// Clearing the field marks that no animation is running, so the controller's next start
		// has nothing to cancel; the callback receives null rather than the token.
		owner.animator = null;
		if (callback != null) {
			callback.onEnd(null);
		}
	}

}
