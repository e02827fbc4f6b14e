/*
 * Opens the settings screen by tapping the launcher's settings icon and works its preference list.
 * The tests check the order of the keys, type values into preference dialogs, and see how the
 * label colour, transitions, hidden labels and the exit choice change the launcher. openSettings,
 * list and click are static so other tests can use them with their own launcher; enter uses the
 * prefs field, which openSettings must fill first. The launcher is paused and stopped while the
 * settings cover it, and the tests restart it when a change should show.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;

import com.talnevel.launcher.model.PlaceholderItem;

import iandroid.preference.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

public class SettingsTest extends Launching {
	Activity prefs;

	/**
	 * The settings screen as a tap on the settings icon of the test's launcher opens it; the
	 * launcher it covers is paused and stopped.
	 */
	static Activity openSettings(Launching test) {
		test.tap("Launcher Settings");
		Intent intent = shadowOf(test.launcher).getNextStartedActivity();
		// The tap only records the intent it starts; the settings activity is then built from that
		// intent.
		assertEquals(PreferenceActivity.class.getName(), intent.getComponent().getClassName());
		test.controller.pause().stop();
		Activity prefs = Robolectric.buildActivity(PreferenceActivity.class, intent).setup().get();
		Start.idle(400);
		return prefs;
	}

	static ListView list(Activity prefs) {
		return (ListView) prefs.getFragmentManager().findFragmentById(R.id.preference_container).getView();
	}

	/**
	 * Clicks the row of the preference with the key.
	 */
	static void click(Activity prefs, String key) {
		ListView list = list(prefs);
		int position = 0;
		// Finds the adapter position whose Preference has the key.
		while (!key.equals(((Preference) list.getAdapter().getItem(position)).getKey())) {
			position++;
		}
		// Scrolling to the row first gives it a view, and the child index is the position minus
		// the first visible position, for example position 9 with 7 first visible is child 2.
		list.setSelection(position);
		Start.idle(50);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		Start.idle(50);
	}

	/**
	 * Types the value into the preference's dialog and presses OK.
	 */
	void enter(String key, String value) {
		click(prefs, key);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(value);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.idle(100);
	}

	int labelColor() {
		return launcher.workspaceController.getRenderState().getTitlePaint().getColor();
	}

	@Test
	public void settingsIconOpensTheSettingsWhoseChoicesChangeTheLauncherAndExitLeavesIt() {
		start("Notes");
		prefs = openSettings(this);
		ListView list = list(prefs);
		ArrayList<String> keys = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			keys.add(((Preference) list.getAdapter().getItem(i)).getKey());
		}
		assertEquals("[fontColor, layout, hideLabels, shortcuts, animation, transitions, showHome, "
				+ "restoreHidden, items, addShortcut, exitLauncher]", keys.toString());

		assertEquals(0xffffffff, labelColor()); // auto on a dark wallpaper
		enter("fontColor", "black");
		assertEquals(0xff000000, labelColor());
		assertEquals("black", launcher.workspaceController.getSettings().getFontColor());
		enter("fontColor", "white");
		assertEquals(0xffffffff, labelColor());
		// A fixed colour ignores a wallpaper change: white stays white on this light wallpaper
		// until auto is chosen again.
		Start.setWallpaper(0xfff0f0f0);
		launcher.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Start.idle(100);
		assertEquals(0xffffffff, labelColor());
		enter("fontColor", "auto");
		assertEquals(0xff000000, labelColor()); // follows the light wallpaper

		enter("transitions", "false");
		// Restarting the launcher applies the transitions choice, after which a tap ends with the
		// R.anim.stay exit animation.
		controller.restart().resume();
		Start.awaitLoaded(launcher);
		tap("Notes");
		assertEquals(R.anim.stay, shadowOf(launcher).getPendingTransitionExitAnimationResourceId());

		PackageManager packages = launcher.getPackageManager();
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// The launcher is made the preferred home first, so the exit choice has a preference to
		// clear, and afterwards the package has none left.
		packages.addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null, launcher.getComponentName());
		click(prefs, "exitLauncher");
		assertTrue(prefs.isFinishing());
		assertTrue(launcher.isFinishing());
		assertEquals(0, packages.getPreferredActivities(new ArrayList<IntentFilter>(), new ArrayList<ComponentName>(), launcher.getPackageName()));
	}

	@Test
	public void hiddenLabelsLeaveTheClockPlaceholderWithoutALabel() {
		// The clock's component gets rank 10 before start; with labels hidden it comes back as a
		// PlaceholderItem without a label.
		new AppRankStore(RuntimeEnvironment.getApplication()).setRank(10, "com.test.clock", "com.test.clock.Main");
		start("Clock");
		assertEquals("Clock", item("Clock").label.toString());
		prefs = openSettings(this);
		enter("hideLabels", "true");
		controller.restart().resume();
		Start.awaitLoaded(launcher);
		// A full restart reloads the stored layout with labels hidden.
		restart();
		assertTrue(item("Clock") instanceof PlaceholderItem);
		assertNull(item("Clock").label);
	}

	@Test
	public void settingsScreenClosesWithoutALauncher() {
		// Built without an intent from the launcher, the settings screen finishes at once.
		Activity alone = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		assertTrue(alone.isFinishing());
	}
}
