package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import org.junit.Test;

import stubs.PreviewRequesterStandIn;
import stubs.StatusBarStandIn;

public class PreviewTest extends Launching {
	@Test
	public void anotherAppGetsAHalfSizedPictureOfTheWholeScreenAndNullForSizeZero() {
		StatusBarStandIn statusBar = new StatusBarStandIn();
		StatusBarTest.installStatusBar(statusBar);
		start("Notes", "Maps");
		PreviewRequesterStandIn requester = new PreviewRequesterStandIn();
		requester.ask(statusBar.binder.previewProvider, -1, -1, 0.5f);
		Start.idle(20);
		Bitmap preview = requester.preview;
		assertEquals(launcher.frame.getWidth() / 2, preview.getWidth());
		assertEquals((launcher.frame.getHeight() + launcher.getCellHeight()) / 2, preview.getHeight());
		// Legacy graphics record what was drawn: the wallpaper (from the device's file) and icons.
		String drawn = shadowOf(preview).getDescription();
		assertTrue(drawn.contains("Bitmap for fd:") && drawn.contains("drawable/icon"));

		requester.ask(statusBar.binder.previewProvider, 0, 0, 0.5f);
		Start.idle(20);
		assertTrue(requester.answered);
		assertNull(requester.preview);
	}
}
