/*
 * Fills a Point supplied by the caller with the display size in pixels, using the call that
 * includes the system bars when the device has it.
 */
package iandroid.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
	
	/**
	 * The real size of the display, system bars included.
	 */
	@SuppressLint("NewApi")
	public static void getDisplaySize(Display display, Point point) {
		// getRealSize exists from API 17 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealSize(point);
		} else {
			// Before API 17 only getSize exists, and it leaves out system decoration, so the same
			// screen can report a smaller size there.
			display.getSize(point);
		}
	}
	
	public static void getScreenSize(Context context, Point point) {
		// Uses the window manager's default display, so the result is that display's size, not the
		// size of any one window.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		getDisplaySize(windowManager.getDefaultDisplay(), point);
	}
	
}
