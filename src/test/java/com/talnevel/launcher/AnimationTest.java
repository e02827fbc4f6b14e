/*
 * Checks the launcher's state value and the visibility of its views as it comes back from an app
 * it started, and as a folder opens and closes.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class AnimationTest extends Launching {
	@Test
	public void homeFromAnotherAppPlaysTheResumeAnimationAndFoldersOpenAndCloseAtOnce() {
		start("A1", "A2", "A3");
		tap("A1");
		// Pausing and stopping the controller plays the tapped app taking over; after 400 ms the
		// springboard is hidden.
		controller.pause().stop();
		Start.idle(400);
		assertEquals(6, launcher.state);
		assertEquals(View.GONE, launcher.springboardContainer.getVisibility());

		controller.restart().resume();
		Start.idle(100);
		assertEquals(2, launcher.state);
		assertEquals(View.VISIBLE, launcher.animationOnResume.getVisibility());
		// The resume animation is over within another 1500 ms: the state is back to 0 and the
		// springboard is shown again.
		Start.idle(1500);
		assertEquals(0, launcher.state);
		assertEquals(View.VISIBLE, launcher.springboardContainer.getVisibility());
		assertEquals(View.GONE, launcher.animationOnResume.getVisibility());

		drag("A2", pointOf("A3"), 400);
		assertEquals(5, launcher.state);
		// The folder opens without its open animation: that view stays hidden while the folder
		// view already shows.
		assertEquals(View.GONE, launcher.animationOpenFolder.getVisibility());
		assertEquals(View.VISIBLE, launcher.folderScrollView.getVisibility());
		launcher.onBackPressed();
		// Back closes the folder within 100 ms and shows the springboard again.
		Start.idle(100);
		assertEquals(0, launcher.state);
		assertEquals(View.GONE, launcher.folderScrollView.getVisibility());
		assertTrue(launcher.springboardContainer.isShown());
	}
}
