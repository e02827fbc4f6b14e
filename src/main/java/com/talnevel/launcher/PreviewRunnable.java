/*
 * Draws a scaled preview of the launcher screen for a remote caller. Edit mode and any running
 * animation are ended first. Then the wallpaper and the frame are painted into a new RGB 565
 * bitmap, which is sent through the callback. Any exception, including a missing wallpaper or a
 * zero size, sends null instead.
 */
package com.talnevel.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.RemoteException;

import iandroid.remote.BitmapParcel;
import iandroid.remote.PreviewCallback;

class PreviewRunnable implements Runnable {

	private final int width;
	private final float scale;
	private final int height;
	private final int left;
	private final int top;
	private final PreviewCallback callback;

	final PreviewScheduler scheduler;

	PreviewRunnable(PreviewScheduler scheduler, int width, float scale, int height, int left, int top, PreviewCallback callback) {
		this.scheduler = scheduler;
		this.width = width;
		this.scale = scale;
		this.height = height;
		this.left = left;
		this.top = top;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			if (scheduler.activity.workspaceController.isEditing()) {
				scheduler.activity.workspaceController.finishEditing(true);
			}
			scheduler.activity.scrollContainer.flushScroll();
			// State 2 stops the resume animation, and states 3 or 4 stop the folder animation, so
			// the frame is drawn at rest.
			if (scheduler.activity.state == 2) {
				scheduler.activity.animationOnResume.stop(true);
			} else if (scheduler.activity.state == 3 || scheduler.activity.state == 4) {
				scheduler.activity.animationOpenFolder.stop(true);
			}
			Bitmap wallpaper = scheduler.activity.workspaceController.getWallpaperBitmap();
			if (wallpaper == null) {
				throw new Exception();
			}
			int statusBarHeight = scheduler.activity.getStatusBarHeight();
			// A width or height of -1 means the full frame, and the height then adds the status
			// bar. Example: frame 480x700, status bar 100, scale 0.5 gives 240x400.
			int previewWidth = (int) ((width == -1 ? scheduler.activity.frame.getWidth() : width) * scale);
			int previewHeight = (int) ((height == -1 ? scheduler.activity.frame.getHeight() + statusBarHeight : height) * scale);
			if (previewWidth == 0 || previewHeight == 0) {
				throw new Exception();
			}
			Bitmap preview = BitmapUtils.createBitmap(previewWidth, previewHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(preview);
			// The offset is applied before the scale, so left and top are in preview pixels. The
			// wallpaper is drawn at the origin, and the frame is drawn below the status bar.
			canvas.translate(-left, -top);
			canvas.scale(scale, scale, 0, 0);
			canvas.drawBitmap(wallpaper, 0, 0, null);
			canvas.translate(0, statusBarHeight);
			scheduler.activity.frame.draw(canvas);
			try {
				callback.onPreview(new BitmapParcel(preview));
				// The bitmap is recycled only after a send that succeeds.
				preview.recycle();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			try {
				callback.onPreview(null);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
	}

}
