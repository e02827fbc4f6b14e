package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RotationTest extends Launching {
	@Test
	public void rotationLaysThePagesOutAgainOnThePageShown() {
		start("A1", "A2", "A3");
		showPageOf("A1");
		String shown = screen();
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
		Start.idle(300);
		assertTrue(launcher.frame.getWidth() > launcher.frame.getHeight());
		assertEquals(launcher.frame.getWidth(), launcher.pageWidth);
		assertEquals(launcher.pageWidth, launcher.getPage(2).getWidth());
		assertEquals(2, launcher.getPageCount());
		assertEquals(shown, screen());
	}
}
