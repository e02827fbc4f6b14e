/*
 * Covers the ways shortcuts reach the home screen. The shortcut list activity starts another app's
 * create-shortcut activity and takes its result. Install-shortcut broadcasts add shortcuts with a
 * bitmap icon or none, and some are refused. The placed shortcuts must survive a restart and open
 * their intents when tapped. The device side is set up through the shadow package manager and the
 * launcher's shared preferences.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.AdapterView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ShortcutTest extends Launching {
	private static Intent shortcut(String name, Intent target) {
		// Opaque only in a bar three pixels tall along the bottom edge.
		Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		// 48 * 3 pixels fill rows 45 to 47 of the 48-pixel icon; the stride of 48 matches the
		// bitmap's width.
		int[] bar = new int[48 * 3];
		Arrays.fill(bar, 0xff3080c0);
		icon.setPixels(bar, 0, 48, 0, 45, 48, 3);
		return new Intent(LauncherActivity.ACTION_INSTALL_SHORTCUT).putExtra(Intent.EXTRA_SHORTCUT_NAME, name)
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target).putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
	}

	private void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		Start.idle(100);
	}

	@Test
	public void shortcutsFromAShortcutActivityAndABroadcastArePlacedKeptAndOpened() {
		// The device: an app whose activity makes shortcuts.
		install("Contacts");
		ComponentName picker = new ComponentName("com.test.contacts", "com.test.contacts.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_CREATE_SHORTCUT);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(picker, filter);
		start("Notes");

		ActivityController<ActivityShortcutManagement> list = Robolectric.buildActivity(ActivityShortcutManagement.class).setup();
		AdapterView<?> rows = (AdapterView<?>) list.get().findViewById(R.id.list);
		// The first row leads to the app that answers ACTION_CREATE_SHORTCUT, as the next
		// assertion checks.
		rows.performItemClick(null, 0, 0);
		Intent asked = shadowOf(list.get()).getNextStartedActivityForResult().intent;
		assertEquals(picker, asked.getComponent());
		String before = screen();
		// An OK result with no data adds nothing to the screen.
		shadowOf(list.get()).receiveResult(asked, Activity.RESULT_OK, null);
		assertEquals(before, screen());

		Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123"));
		Intent result = new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Mom").putExtra(Intent.EXTRA_SHORTCUT_INTENT, call)
				.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(launcher, R.drawable.icon));
		// This result gives its icon as a resource instead of a bitmap, and adding the shortcut
		// shows a toast with its name.
		shadowOf(list.get()).receiveResult(asked, Activity.RESULT_OK, result);
		Start.idle(100);
		assertEquals(launcher.getString(R.string.message_shortcut_created, "Mom"), ShadowToast.getTextOfLatestToast());
		list.pause().stop().destroy();

		// Within 3 s of an install a broadcast is not taken, later it is; with shortcuts off it is not.
		install("Maps");
		PackageTest.send(Intent.ACTION_PACKAGE_ADDED, "com.test.maps");
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/"));
		// Sent right after an install, "Early" must not be placed; "Web", sent after waiting 3 s,
		// must be.
		broadcast(shortcut("Early", web));
		Start.idle(3000);
		broadcast(shortcut("Web", web));
		// A shortcut without an icon gets a plain one, kept over a restart.
		Intent plain = shortcut("Plain", call);
		plain.removeExtra(Intent.EXTRA_SHORTCUT_ICON);
		broadcast(plain);
		// Setting shortcuts to false in the launcher's default preferences file makes it refuse
		// the next broadcast, "Off".
		RuntimeEnvironment.getApplication().getSharedPreferences(launcher.getPackageName() + "_preferences", 0)
				.edit().putString("shortcuts", "false").commit();
		broadcast(shortcut("Off", web));
		String shown = screen();
		// Titles are matched as " Name;" entries of the description, so one title cannot match
		// inside another.
		assertTrue(shown, shown.contains(" Mom;") && shown.contains(" Web;") && shown.contains(" Plain;") && !shown.contains("Early") && !shown.contains("Off"));
		assertNotNull(item("Mom").getIcon());
		assertNotNull(item("Web").getIcon());
		assertNotNull(item("Plain").getIcon());

		restart();
		assertEquals(shown, screen());
		tap("Mom");
		// filterEquals compares action, data, type, class, package and categories but not extras.
		assertTrue(call.filterEquals(shadowOf(launcher).getNextStartedActivity()));
		tap("Web");
		assertTrue(web.filterEquals(shadowOf(launcher).getNextStartedActivity()));
		assertNotNull(item("Web").getIcon());
		tap("Plain");
		assertTrue(call.filterEquals(shadowOf(launcher).getNextStartedActivity()));
		assertNotNull(item("Plain").getIcon());
	}
}
