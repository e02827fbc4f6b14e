/*
 * Taps a page icon and a dock icon through the Launching helpers and checks which activity starts,
 * including after the launcher is stopped and restarted, and checks that a removed package gives
 * the cannot-run toast instead.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TapTest extends Launching {
	@Test
	public void tapStartsTheAppOfAPageAndOfTheDockAndTellsWhenItIsGone() {
		new AppRankStore(RuntimeEnvironment.getApplication()).setRank(1, "com.test.phone", "com.test.phone.Main");
		start("Phone", "Notes", "Maps");
		assertEquals(launcher.dockBar, pageOf(item("Phone")));

		tap("Notes");
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals("com.test.notes.Main", started.getComponent().getClassName());
		controller.pause().stop();
		Start.idle(100);
		controller.restart().resume();
		Start.idle(100);
		assertEquals(2, launcher.state);
		Start.idle(1500);

		tap("Phone");
		assertEquals("com.test.phone.Main", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		// With checkActivities(true), Robolectric's startActivity throws when the intent no longer
		// resolves, so removing maps makes the start fail and nothing is recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.test.maps");
		tap("Maps");
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertEquals(launcher.getString(R.string.message_cannot_run), ShadowToast.getTextOfLatestToast());
	}
}
