/*
 * Runs the launcher end to end on Robolectric. start reads the app list, installs each entry with
 * installApp, starts the home activity with startLauncher, then prints and draws what it shows.
 * Other tests share the static helpers: startLauncher sets a wallpaper when none exists, builds
 * the activity and waits in awaitLoaded, which steps the main looper through idle. idle moves
 * Robolectric's clock a millisecond per step and redraws the activity last started into frame
 * every 16 ms.
 */
package com.talnevel.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.PagedIconView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.time.Duration;

/**
 * The launcher's start on Robolectric, its host here: the device's part is installing the apps of
 * the example list into the package manager; then the home screen is started as Android's HOME
 * intent would, and what it shows is printed and drawn to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Reused drawing target for drawFrame, reallocated only when the decor's size changes.
	 */
	private static Bitmap frame;
	/**
	 * Set by startLauncher; while it is null, drawFrame draws nothing.
	 */
	private static Activity shown;

	@Test
	public void start() throws Exception {
		// Each line that is not blank and does not start with # holds a flattened component, a
		// space and the label, e.g. "com.test.mail/.Main Mail"; the space is required, as
		// substring fails on a missing one.
		BufferedReader in = new BufferedReader(new FileReader(System.getProperty("launcher.apps", "example/apps.txt")));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.length() > 0 && !line.startsWith("#")) {
				int space = line.indexOf(' ');
				ComponentName name = ComponentName.unflattenFromString(line.substring(0, space));
				installApp(name.getPackageName(), name.getClassName(), line.substring(space + 1).trim(), false);
			}
		}
		in.close();
		LauncherActivity launcher = startLauncher().get();
		System.out.println(describe(launcher));
		Bitmap screen = Bitmap.createBitmap(launcher.frame.getWidth(), launcher.frame.getHeight(), Bitmap.Config.ARGB_8888);
		launcher.getWindow().getDecorView().draw(new Canvas(screen));
		// FileOutputStream throws if the target directory does not exist.
		FileOutputStream out = new FileOutputStream("target/launcher.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen written to target/launcher.png");
	}

	/**
	 * Installs an app with one launcher activity, as the device would.
	 */
	public static void installApp(String packageName, String className, String label, boolean system) {
		// The package is installed first, the activity is then added under it with the same
		// ApplicationInfo, and the MAIN/LAUNCHER filter makes it show up in queries for launchable
		// activities.
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		packages.installPackage(info);
		ComponentName component = new ComponentName(packageName, className);
		ActivityInfo activity = packages.addActivityIfNotPresent(component);
		activity.nonLocalizedLabel = label;
		activity.applicationInfo = info.applicationInfo;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(component, filter);
	}

	/**
	 * Starts the home screen and lets it load.
	 */
	public static ActivityController<LauncherActivity> startLauncher() {
		// Only when no system wallpaper exists, so one set earlier by a test stays in place.
		if (WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).getWallpaperFile(WallpaperManager.FLAG_SYSTEM) == null) {
			setWallpaper(0xff203050);
		}
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// setup() takes the activity through create, start, resume and visible, with the HOME
		// intent as its launching intent.
		ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class, home).setup();
		shown = controller.get();
		awaitLoaded(controller.get());
		return controller;
	}

	/**
	 * The device's wallpaper, one colour; a device always has one.
	 */
	public static void setWallpaper(int color) {
		Bitmap wallpaper = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		wallpaper.eraseColor(color);
		try {
			WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(wallpaper);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs the main thread until the loader has published the pages, the overlay is gone and the
	 * home screen is at rest.
	 */
	public static void awaitLoaded(LauncherActivity launcher) {
		// A 20 s wall-clock limit, separate from Robolectric's clock, ends the wait if the
		// launcher never settles; a finishing activity ends it too.
		long end = System.currentTimeMillis() + 20000;
		do {
			idle(50);
		} while ((launcher.loaderTask != null || launcher.logoPanel != null || launcher.state != 0)
				&& !launcher.isFinishing() && System.currentTimeMillis() < end);
		idle(100);
	}

	/**
	 * Lets the main thread run for the time given on Robolectric's clock, as a device would: each
	 * task takes a millisecond, and a frame of the home screen is drawn every 16 ms.
	 */
	public static void idle(long millis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Times come from the shadowed clock, which moves only through advanceBy below. For millis
		// 100 the loop makes 100 steps, runs at most 100 tasks and draws 7 frames, after 1, 16,
		// 32, 48, 64, 80 and 96 ms.
		long end = SystemClock.uptimeMillis() + millis;
		long nextFrame = SystemClock.uptimeMillis();
		while (SystemClock.uptimeMillis() < end) {
			// When the queue is empty the clock still advances, which is how delayed messages come
			// due.
			if (!looper.isIdle()) {
				looper.runOneTask();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
			if (SystemClock.uptimeMillis() >= nextFrame) {
				nextFrame += 16;
				drawFrame();
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	private static void drawFrame() {
		// Skipped until layout has given the decor a size, since createBitmap rejects a zero width
		// or height.
		if (shown != null && shown.getWindow().getDecorView().getWidth() > 0) {
			View decor = shown.getWindow().getDecorView();
			if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
				frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			}
			decor.draw(new Canvas(frame));
		}
	}

	/**
	 * The dock and each page, by label; a folder lists its items in brackets.
	 */
	public static String describe(LauncherActivity launcher) {
		// Gives text such as "dock: Phone;\npage 1: Notes; Work [Mail, Maps];", with pages
		// numbered from 1 as getPage takes them.
		StringBuilder text = new StringBuilder("dock:");
		describe(text, launcher.dockBar);
		for (int i = 1; i <= launcher.countPages(); i++) {
			text.append("\npage ").append(i).append(':');
			describe(text, launcher.getPage(i));
		}
		return text.toString();
	}

	private static void describe(StringBuilder text, PagedIconView page) {
		// Null slots are skipped, so gaps on a page do not show in the text.
		for (int i = 0; i < page.getCount(); i++) {
			LauncherItem item = page.getItem(i);
			if (item == null) {
				continue;
			}
			text.append(' ').append(item.getTitle());
			if (item instanceof FolderItem) {
				java.util.Vector items = new java.util.Vector();
				((FolderItem) item).collectInto(items);
				text.append(" [");
				for (int j = 0; j < items.size(); j++) {
					text.append(j == 0 ? "" : ", ").append(((LauncherItem) items.get(j)).getTitle());
				}
				text.append(']');
			}
			text.append(';');
		}
	}
}
