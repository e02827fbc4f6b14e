/*
 * Tests the app list activity as opened from the settings screen, in the two modes chosen by the
 * preference key, plus a start with no mode. openList takes the intent the settings activity fired
 * and builds the list activity from it. rows reads the labels of the rows laid out, and clickRow
 * clicks one. Tests call openList before the other two, since both read the list field it sets.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class AppListTest extends Launching {
	/**
	 * Kept so a test can drive the list activity through pause, stop and destroy.
	 */
	ActivityController<ActivityAppManagement> list;

	/**
	 * The app list as the settings entry with the key starts it.
	 */
	ActivityAppManagement openList(String key) {
		Activity prefs = SettingsTest.openSettings(this);
		SettingsTest.click(prefs, key);
		// Robolectric records started activities instead of launching them, so the intent is taken
		// here and replayed.
		Intent intent = shadowOf(prefs).getNextStartedActivity();
		list = Robolectric.buildActivity(ActivityAppManagement.class, intent).setup();
		Start.idle(50);
		return list.get();
	}

	/**
	 * The labels of the rows shown.
	 */
	String rows() {
		ListView view = (ListView) list.get().findViewById(R.id.list);
		ArrayList<String> labels = new ArrayList<String>();
		// Only rows laid out as children are read, so the string holds what fits on screen, in
		// display order.
		for (int i = 0; i < view.getChildCount(); i++) {
			labels.add(((TextView) view.getChildAt(i).findViewById(R.id.textAppTitle)).getText().toString());
		}
		return labels.toString();
	}

	void clickRow(int position) {
		ListView view = (ListView) list.get().findViewById(R.id.list);
		view.performItemClick(view.getChildAt(position), position, position);
		// The 100 ms idle lets the click's work finish before the rows are read again.
		Start.idle(100);
	}

	@Test
	public void hiddenAppsAreListedAndOneClickedComesBack() {
		start("Alpha", "Beta", "Gamma", "Delta");
		// Gamma is hidden before Beta, yet the list expects Beta first, so the rows do not follow
		// the order of hiding.
		launcher.itemActionMenu.hideItem(item("Gamma"));
		launcher.itemActionMenu.hideItem(item("Beta"));
		Start.idle(100);
		assertEquals(null, item("Beta"));

		openList("restoreHidden");
		assertEquals("[Beta, Gamma]", rows());
		// Clicking the first row restores Beta: it leaves the list at once and is back on the
		// launcher screen, and both still hold after a restart.
		clickRow(0);
		assertEquals("[Gamma]", rows());
		assertTrue(screen().contains(" Beta;"));
		list.pause().stop().destroy();

		restart();
		assertTrue(screen().contains(" Beta;"));
		assertFalse(screen().contains(" Gamma;"));
		assertFalse(launcher.itemCache.isSkipped("com.test.beta", "com.test.beta.Main"));
	}

	@Test
	public void withNoneHiddenTheListIsEmpty() {
		start("Alpha");
		openList("restoreHidden");
		assertEquals("[]", rows());
	}

	@Test
	public void itemsListLeavesOutFoldersAndTheSettingsItemAndAClickStartsTheApp() {
		start("A1", "A2", "A3", "A4");
		// A1 and A3 become a folder. The items list then leaves out both, along with the folder
		// and the Launcher Settings item.
		drag("A1", pointOf("A3"), 400);
		restart();
		openList("items");
		assertEquals("[A2, A4]", rows());
		// Row 1 is A4, and clicking it starts that app's Main activity.
		clickRow(1);
		assertEquals("com.test.a4.Main", shadowOf(list.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listWithoutAModeCloses() {
		start("Alpha");
		// Built with no intent, the activity has no mode and is finishing once setup returns.
		Activity alone = Robolectric.buildActivity(ActivityAppManagement.class).setup().get();
		assertTrue(alone.isFinishing());
	}
}
