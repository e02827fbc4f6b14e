/*
 * Sets wallpapers and checks what the launcher derives from them: the page background drawable,
 * the wallpaper and dock bitmaps, the label colour (white on the dark wallpaper, black on the
 * light one), the folder backdrop and the crop of a wallpaper wider than the page. Later changes
 * reach the running launcher through the ACTION_WALLPAPER_CHANGED broadcast, and an idle follows
 * so the main thread handles it.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.talnevel.launcher.drawable.WallpaperDrawable;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ThemeTest extends Launching {
	/**
	 * Rows 0 to 379 get top and the last 100 rows get bottom, so the lower band differs from the
	 * rest.
	 */
	private static void wallpaper(int top, int bottom) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 320; x++) {
				bitmap.setPixel(x, y, y < 380 ? top : bottom);
			}
		}
		WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(bitmap);
	}

	private int labelColor() {
		return launcher.workspaceController.getRenderState().getTitlePaint().getColor();
	}

	@Test
	public void wallpaperFillsThePagesMakesTheDockAndFolderBackAndSetsTheLabelColour() throws Exception {
		wallpaper(0xff101828, 0xff3060c0);
		start("A1", "A2", "A3");
		assertTrue(launcher.springboardContainer.getBackground() instanceof WallpaperDrawable);
		assertEquals(0xffffffff, labelColor());
		// Sampled at mid-width two rows above the dock's bottom; the blue checks below hold only
		// if the dock was drawn from the blue lower band (0x3060c0), not from the dark top.
		int dock = launcher.workspaceController.getDockBitmap().getPixel(launcher.pageWidth / 2, launcher.gridSpec.dockHeight - 2);
		assertEquals(0xff101828, launcher.workspaceController.getWallpaperBitmap().getPixel(5, 5), 0x020202);
		assertTrue(Integer.toHexString(dock), Color.blue(dock) > Color.red(dock) + 20 && Color.blue(dock) > 160);

		drag("A1", pointOf("A3"), 400);
		Bitmap behind = ((BitmapDrawable) launcher.folderScrollView.getBackground()).getBitmap();
		assertNotNull(behind);
		assertEquals(launcher.gridSpec.folderIconSize, behind.getWidth());

		wallpaper(0xfff4f0e8, 0xfff4f0e8);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Start.idle(100);
		assertEquals(0xff000000, labelColor());
		// The or with 0xff000000 makes the comparison ignore whatever alpha dominantColor carries.
		assertEquals(Color.rgb(0xf4, 0xf0, 0xe8), launcher.workspaceController.dominantColor | 0xff000000, 0x080808);

		// A wallpaper wider than the page is scaled to its height and cut around its middle.
		Bitmap wide = Bitmap.createBitmap(1280, 240, Bitmap.Config.ARGB_8888);
		wide.eraseColor(0xff101828);
		int[] right = new int[640 * 240];
		Arrays.fill(right, 0xff3060c0);
		wide.setPixels(right, 0, 640, 640, 0, 640, 240);
		WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(wide);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Start.idle(100);
		Bitmap page = launcher.workspaceController.getWallpaperBitmap();
		// Scaled to the page height and cut around the middle, the dark/blue split of the
		// 1280-wide bitmap lands at pageWidth/2, so 8 pixels to its left are dark and 8 to its
		// right are blue.
		assertEquals(0xff101828, page.getPixel(launcher.pageWidth / 2 - 8, 100), 0x080808);
		assertEquals(0xff3060c0, page.getPixel(launcher.pageWidth / 2 + 8, 100), 0x080808);
	}
}
