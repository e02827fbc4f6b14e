/*
 * Applies the scale-in frames from startScaleIn to the moving icon, using one scale value for both
 * axes. It has no end callback; on end it only clears the controller's animator.
 */
package com.talnevel.launcher.drag;

import com.talnevel.launcher.MovingIconView;

class ScaleAnimatorListener extends iandroid.anim.AnimatorCallback {
	final MovingIconController owner;

	ScaleAnimatorListener(MovingIconController owner) {
		this.owner = owner;
	}

	@Override
	public void onUpdate(Object token, float[] values) {
		MovingIconView icon = (MovingIconView) token;
		applyFrame(icon, values);
	}

	@Override
	public void onEnd(Object token) {
		MovingIconView icon = (MovingIconView) token;
		onEndScale(icon);
	}

	public void applyFrame(MovingIconView icon, float[] values) {
		icon.setIconTranslationX(values[0]);
		icon.setIconTranslationY(values[1]);
		icon.setIconScaleX(values[2]);
		icon.setIconScaleY(values[2]);
	}

	public void onEndScale(MovingIconView icon) {
		// Clearing the field marks that no animation is running, so the next animation start has
		// nothing to cancel.
		owner.animator = null;
	}

}
