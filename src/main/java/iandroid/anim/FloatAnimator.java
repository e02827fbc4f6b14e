/*
 * Interpolates from the from array to the to array over the set duration with a decelerating
 * curve, calling back on the handler's thread about every 16 ms. setFrom, setTo and setDuration
 * must come before start. start sizes the output from to, so from must be at least as long. A zero
 * duration ends on the first frame.
 */
package iandroid.anim;

import android.os.Handler;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Animates a set of float values from one array to another, posting its frames on a handler.
 */
public class FloatAnimator {
	
	private static final long FRAME_DELAY = 16;
	
	private float[] from;
	private float[] to;
	private float[] values;
	private long duration;
	private long startTime;
	private boolean running;
	private Handler handler;
	private Object token;
	private AnimatorCallback callback;
	private Interpolator interpolator = new DecelerateInterpolator();
	
	private Runnable frame = new Runnable() {
		@Override
		public void run() {
			doFrame();
		}
	};
	
	public FloatAnimator() {
	}
	
	public void setFrom(float[] from) {
		this.from = from;
	}
	
	public void setTo(float... to) {
		this.to = to;
	}
	
	public void setDuration(long ms) {
		duration = ms;
	}
	
	public void start(Handler handler, Object token, AnimatorCallback callback) {
		this.handler = handler;
		this.token = token;
		this.callback = callback;
		// A fresh array for each start, which every frame of that run then reuses.
		values = new float[to.length];
		startTime = AnimationUtils.currentAnimationTimeMillis();
		running = true;
		handler.post(frame);
	}
	
	public void cancel() {
		// The flag also stops a frame that is running while cancel is called from its callback.
		running = false;
		if (handler != null) {
			handler.removeCallbacks(frame);
		}
	}
	
	private void doFrame() {
		if (!running) {
			return;
		}
		
		long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
		if (elapsed >= duration) {
			running = false;
			// The last frame lands exactly on to, whatever the curve.
			System.arraycopy(to, 0, values, 0, values.length);
			callback.onUpdate(token, values);
			callback.onEnd(token);
			return;
		}
		
		// Example: 80 ms into 160 ms gives 0.5, which the curve turns into 0.75, so a value going
		// from 0 to 100 reads 75.
		float t = interpolator.getInterpolation((float) elapsed / duration);
		for (int i = 0; i < values.length; i++) {
			values[i] = from[i] + (to[i] - from[i]) * t;
		}
		callback.onUpdate(token, values);
		
		if (running) {
			handler.postDelayed(frame, FRAME_DELAY);
		}
	}
	
}
