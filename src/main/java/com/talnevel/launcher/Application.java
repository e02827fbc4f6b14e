/*
 * Keeps a static handle on the running application and on the launcher activity it is given.
 * reloadSettings fills static feature flags, so code can read them without holding a reference.
 */
package com.talnevel.launcher;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import com.talnevel.launcher.model.LauncherItem;

import iandroid.util.DisplayUtils;

/**
 * The launcher's application: the running home screen and the feature switches the views read.
 */
public class Application extends android.app.Application {
	/**
	 * These static flags stay false until onCreate calls reloadSettings.
	 */
	public static boolean isHoneycomb;
	public static boolean hasAnimatorApi;
	public static boolean hideOffscreenPages;
	public static boolean useDragViewRenderer;
	public static boolean scaledWallpaper;

	private static Application instance;
	private LauncherActivity launcherActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set before reloadSettings, so getInstance returns non-null once onCreate has
		// run.
		instance = this;
		reloadSettings();
	}

	public static Application getInstance() {
		return instance;
	}

	public LauncherActivity getLauncherActivity() {
		return launcherActivity;
	}

	void setLauncherActivity(LauncherActivity activity) {
		launcherActivity = activity;
	}

	public WorkspaceController getWorkspaceController() {
		// Null until setLauncherActivity has been called.
		return launcherActivity == null ? null : launcherActivity.workspaceController;
	}

	/**
	 * The switches follow the platform, the memory class and the wallpaper: a wallpaper wider than
	 * the screen is scaled to the page.
	 */
	public void reloadSettings() {
		isHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
		hasAnimatorApi = isHoneycomb;
		hideOffscreenPages = isHoneycomb;
		useDragViewRenderer = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
		Point screen = new Point();
		DisplayUtils.getScreenSize(this, screen);
		// For example, a desired wallpaper width of 2160 on a 1080-pixel-wide screen turns scaling
		// on.
		scaledWallpaper = WallpaperManager.getInstance(this).getDesiredMinimumWidth() > screen.x;
	}

	/**
	 * Marks the item as the one the icon changer works on, and names it for the changer.
	 */
	public String encodeItem(LauncherItem item) {
		if (launcherActivity != null) {
			// The target is recorded only while an activity is registered; the key is returned
			// either way.
			launcherActivity.itemCache.iconTarget = item;
		}
		return item.getKey();
	}
}
