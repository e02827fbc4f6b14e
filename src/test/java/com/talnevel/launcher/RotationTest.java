/*
 * Rotates the running launcher by changing the resource qualifiers and delivering a configuration
 * change. It then checks that the pages take the new frame width, that the same page stays shown,
 * and that the wallpaper and dock bitmaps are made again to fit.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RotationTest extends Launching {
	private void rotate(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		// A copy of the new configuration goes to the controller, which hands it to the activity
		// as a rotation of the device would.
		controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
		Start.idle(300);
	}

	/**
	 * The wallpaper covers the frame and the dock background is cut from it at the frame's width.
	 */
	private void assertWallpaperFits() {
		Bitmap wallpaper = launcher.workspaceController.getWallpaperBitmap();
		assertEquals(launcher.frame.getWidth(), wallpaper.getWidth());
		assertTrue(wallpaper.getHeight() >= launcher.frame.getHeight());
		assertEquals(launcher.frame.getWidth(), launcher.workspaceController.getDockBitmap().getWidth());
	}

	@Test
	public void rotationLaysThePagesOutAgainOnThePageShown() {
		start("A1", "A2", "A3");
		showPageOf("A1");
		String shown = screen();
		rotate("+land");
		assertTrue(launcher.frame.getWidth() > launcher.frame.getHeight());
		assertEquals(launcher.frame.getWidth(), launcher.pageWidth);
		assertEquals(launcher.pageWidth, launcher.getPage(2).getWidth());
		// showPageOf left A1's page, page 2, current, and the same page is still current after the
		// rotation.
		assertEquals(2, launcher.getCurrentPageNumber());
		assertEquals(shown, screen());
		assertWallpaperFits();
		rotate("+port");
		assertTrue(launcher.frame.getWidth() < launcher.frame.getHeight());
		assertWallpaperFits();
	}
}
