/*
 * Drives the launcher with package broadcasts and checks that added, changed, removed and
 * external-storage apps show at once on the home screen, and that the screen is the same after a
 * restart. send and sendExternal broadcast the device's events and then idle so the launcher's
 * receivers run. uninstall removes the app from the shadow package manager before its removal is
 * announced. One test keeps the icon cache busy so the events arrive while the new launcher is
 * still loading.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class PackageTest extends Launching {
	static void send(String action, String packageName) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
		Start.idle(100);
	}

	private static void sendExternal(String action, String... packages) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, packages));
		Start.idle(100);
	}

	private static void uninstall(String label) {
		String packageName = "com.test." + label.toLowerCase();
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.removeActivity(new ComponentName(packageName, packageName + ".Main"));
		packages.removePackage(packageName);
	}

	@Test
	public void installedChangedAndRemovedAppsShowAtOnceAndAfterARestart() {
		start("Notes");
		install("Maps");
		send(Intent.ACTION_PACKAGE_ADDED, "com.test.maps");
		assertNotNull(screen(), item("Maps"));
		assertNotNull(item("Maps").getIcon());

		// Installing the same package again under a new label makes ACTION_PACKAGE_CHANGED show
		// "Atlas" where "Maps" was.
		Start.installApp("com.test.maps", "com.test.maps.Main", "Atlas", false);
		send(Intent.ACTION_PACKAGE_CHANGED, "com.test.maps");
		assertNotNull(screen(), item("Atlas"));
		String shown = screen();
		// Comparing the description before and after a restart checks that the change was stored,
		// not only shown.
		restart();
		assertEquals(shown, screen());

		uninstall("Maps");
		send(Intent.ACTION_PACKAGE_REMOVED, "com.test.maps");
		assertFalse(screen(), screen().contains("Atlas"));
		shown = screen();
		restart();
		assertEquals(shown, screen());
	}

	@Test
	public void eventsDuringTheLoadAreAppliedAfterIt() {
		start("Notes", "Maps");
		controller.pause().stop().destroy();
		// A slow load: the database stays busy until the device has changed the apps and sent the
		// events.
		final IconCache cache = IconCache.getInstance(RuntimeEnvironment.getApplication());
		// The cache stays busy from beginUpdate until endUpdate, which the posted runnable
		// schedules only after the changes and broadcasts.
		cache.beginUpdate();
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				LauncherActivity loading = Application.getInstance().getLauncherActivity();
				// Re-posts itself every millisecond on the main looper until the new launcher
				// activity exists and has a loader task, so the changes land in the middle of the
				// load.
				if (loading == null || loading.loaderTask == null) {
					main.postDelayed(this, 1);
					return;
				}
				uninstall("Maps");
				Start.installApp("com.test.notes", "com.test.notes.Main", "Memo", false);
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.test.maps")));
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.test.notes")));
				// Posted behind the two broadcasts on the same looper, so the load can end only
				// after they are queued.
				main.post(cache::endUpdate);
			}
		});
		controller = Start.startLauncher();
		launcher = controller.get();
		// Maps is gone and Notes is shown as Memo, with only the settings item on page 1.
		assertEquals("dock:\npage 1: Launcher Settings;\npage 2: Memo;", screen());
	}

	@Test
	public void appOnExternalStorageKeepsItsIconWhileUnavailableAndWorksAgain() {
		start("Notes", "Maps");
		sendExternal(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE, "com.test.maps");
		// While its storage is gone the item stays on the screen with its icon and is only
		// flagged.
		assertTrue(item("Maps").unavailable);
		assertNotNull(item("Maps").getIcon());
		// Music comes back from the card without an item yet.
		install("Music");
		// One broadcast both restores Maps and brings back Music, which had no item until now.
		sendExternal(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE, "com.test.maps", "com.test.music");
		assertFalse(item("Maps").unavailable);
		assertNotNull(screen(), item("Music"));
		tap("Maps");
		// Tapping the restored item starts its activity, seen as the next started activity's
		// class.
		assertEquals("com.test.maps.Main", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(item("Maps").getIcon());
	}
}
