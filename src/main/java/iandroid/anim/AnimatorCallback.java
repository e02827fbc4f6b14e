/*
 * FloatAnimator calls onUpdate for every frame, the last included, then onEnd once; cancel skips
 * onEnd.
 */
package iandroid.anim;

/**
 * Receives the frames of a {@link FloatAnimator}.
 */
public abstract class AnimatorCallback {
	
	/**
	 * The values array is reused for every frame.
	 */
	public abstract void onUpdate(Object token, float[] values);
	
	public abstract void onEnd(Object token);
	
}
