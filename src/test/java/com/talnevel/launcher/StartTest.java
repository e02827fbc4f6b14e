/*
 * Installs four apps and checks that the home screen lists each of them and the settings item
 * exactly once, with state 0, and that a restart shows the same layout.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends Launching {
	@Test
	public void homeScreenShowsEachAppOnceAndKeepsThePlacesAfterARestart() {
		start("Alpha", "Beta", "Gamma", "Delta");
		String shown = screen();
		for (String label : new String[] { "Alpha", "Beta", "Gamma", "Delta", "Launcher Settings" }) {
			// The limit of -1 keeps trailing empty pieces, so the count of pieces minus one is the
			// count of matches.
			assertEquals(shown, 1, shown.split(" " + label + ";", -1).length - 1);
		}
		assertEquals(0, launcher.state);
		restart();
		assertEquals(shown, screen());
	}
}
