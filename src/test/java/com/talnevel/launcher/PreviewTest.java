package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;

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
		Point icon = pointOf("Launcher Settings");
		assertEquals(0x00897b, preview.getPixel(icon.x / 2, (icon.y + launcher.getCellHeight()) / 2) & 0xffffff, 0x080808);
		assertEquals(0x203050, preview.getPixel(2, preview.getHeight() / 2) & 0xffffff, 0x080808);

		requester.ask(statusBar.binder.previewProvider, 0, 0, 0.5f);
		Start.idle(20);
		assertTrue(requester.answered);
		assertNull(requester.preview);
	}
}
