/*
 * Keeps the wanted status bar colour and icon style, and writes them to the activity's window
 * while started. onStart applies both. setColor and setStyle apply at once only between onStart
 * and onStop; while stopped, they just store the value for the next onStart. onDestroy clears
 * started and drops the activity, so later setColor or setStyle calls only store values.
 */
package iandroid.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity while it is started. Style 1 asks for dark status bar
 * icons, for light colours.
 */
public class TintHelper {
	
	private Activity activity;
	private int color;
	private int style;
	private boolean started;
	
	public TintHelper(Activity activity) {
		this.activity = activity;
	}
	
	public void setColor(int argb) {
		color = argb;
		if (started) {
			apply();
		}
	}
	
	public void setStyle(int style) {
		this.style = style;
		if (started) {
			apply();
		}
	}
	
	public void onStart() {
		started = true;
		apply();
	}
	
	public void onStop() {
		started = false;
	}
	
	public void onDestroy() {
		started = false;
		activity = null;
	}
	
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void apply() {
		Window window = activity.getWindow();
		// The status bar colour exists from API 21 on; it is only drawn with this flag set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// setStatusBarColor takes effect only without FLAG_TRANSLUCENT_STATUS and with
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, hence the clear and then the add.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
		// Dark status bar icons exist from API 23 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = window.getDecorView();
			// Starting from the current flags keeps the other system UI settings; only the light
			// status bar bit is set or cleared.
			int flags = decor.getSystemUiVisibility();
			// Any other style, including the default 0, clears the bit and gives light icons.
			if (style == 1) {
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			decor.setSystemUiVisibility(flags);
		}
	}
	
}
