/*
 * Restarts the folder-background render. It cancels any IconRenderTask still reachable through the
 * controller's weak reference. It then makes sure the controller's target bitmap matches the
 * folder overlay size, allocates a new RGB_565 scratch bitmap and launches a fresh IconRenderTask
 * with the wallpaper, dominant color, both bitmaps and top inset.
 */
package com.talnevel.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;

class RenderIconRunnable implements Runnable
{
    final WorkspaceController controller;
    
    RenderIconRunnable(WorkspaceController controller)
    {
        this.controller = controller;
    }

    public void run()
    {
        AsyncTask blurTask;
        if(controller.blurTaskRef == null)
            blurTask = null;
        else
            blurTask = (AsyncTask)controller.blurTaskRef.get();
        if(blurTask != null)
            blurTask.cancel(false);
        // The target is reused only when its size matches the overlay. Otherwise the old one is
        // recycled and a new one is allocated.
        if(controller.wallpaperBlur == null || controller.wallpaperBlur.getWidth() != controller.layoutConfig.folderIconSize || controller.wallpaperBlur.getHeight() != controller.layoutConfig.folderIconHeight) {
	        if(controller.wallpaperBlur != null)
	        	controller.wallpaperBlur.recycle();
	        controller.wallpaperBlur = BitmapUtils.createBitmap(controller.layoutConfig.folderIconSize, controller.layoutConfig.folderIconHeight, Bitmap.Config.ARGB_8888);
        } else {
        	Canvas canvas = new Canvas(controller.wallpaperBlur);
        	// Transparent with SRC mode clears every pixel, so the reused bitmap starts empty.
        	canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        }
        // A fresh scratch bitmap is needed each time, because IconRenderTask recycles it when
        // rendering completes.
        Bitmap scratch = BitmapUtils.createBitmap(controller.layoutConfig.folderIconSize, controller.layoutConfig.folderIconHeight, Bitmap.Config.RGB_565);
        iandroid.util.TaskExecutor.execute(new IconRenderTask(controller), controller.wallpaperBitmap, controller.dominantColor, controller.wallpaperBlur, scratch, controller.getTopInset());
    }
}
