/*
 * Applies the three-value frames of animateTo to the moving icon: translation x, translation y and
 * one scale used for both axes. When the animation ends, it clears the controller's animator and
 * calls the end callback.
 */
package com.talnevel.launcher.drag;

import com.talnevel.launcher.MovingIconView;

class ReturnAnimatorListener extends iandroid.anim.AnimatorCallback {
	final MovingIconController owner;
	private final EndCallback callback;

	ReturnAnimatorListener(MovingIconController owner, EndCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onUpdate(Object token, float[] values) {
		MovingIconView icon = (MovingIconView) token;
		applyFrame(icon, values);
	}

	@Override
	public void onEnd(Object token) {
		MovingIconView icon = (MovingIconView) token;
		onEndReturn(icon);
	}

	public void applyFrame(MovingIconView icon, float[] values) {
		icon.setIconTranslationX(values[0]);
		icon.setIconTranslationY(values[1]);
		icon.setIconScaleX(values[2]);
		icon.setIconScaleY(values[2]);
	}

	public void onEndReturn(MovingIconView icon) {
		owner.animator = null;
		if (callback != null) {
			// Passes itself as the token, whereas CellAnimatorListener passes null.
			callback.onEnd(this);
		}
	}

}
