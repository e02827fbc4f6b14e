package com.talnevel.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.AsyncTask;

/**
 * Rebuilds the folder background. It cancels any running blur, prepares the target bitmap, then
 * starts an IconRenderTask that draws into it.
 */
class RenderIconRunnable implements Runnable
{
    final WorkspaceController folder;
    
    RenderIconRunnable(WorkspaceController workspacecontroller)
    {
        folder = workspacecontroller;
    }

    public void run()
    {
        AsyncTask asynctask;
        Bitmap bitmap;
        Bitmap bitmap1;
        int i;
        if(folder.blurTaskRef == null)
            asynctask = null;
        else
            asynctask = (AsyncTask)folder.blurTaskRef.get();
        // cancel(false) does not interrupt a task that is already drawing. It only keeps that
        // task's onPostExecute from running.
        if(asynctask != null)
            asynctask.cancel(false);
        // The blur bitmap is reused only while it still measures folderIconSize x
        // folderIconHeight. Otherwise it is recycled and reallocated.
        if(folder.wallpaperBlur == null || folder.wallpaperBlur.getWidth() != folder.layoutConfig.folderIconSize || folder.wallpaperBlur.getHeight() != folder.layoutConfig.folderIconHeight) {
	        if(folder.wallpaperBlur != null)
	        	folder.wallpaperBlur.recycle();
	        folder.wallpaperBlur = BitmapUtils.createBitmap(folder.layoutConfig.folderIconSize, folder.layoutConfig.folderIconHeight, android.graphics.Bitmap.Config.ARGB_8888);
        } else {
        	Canvas canvas = new Canvas(folder.wallpaperBlur);
        	// Colour 0 with SRC mode clears every pixel to transparent, so the reused bitmap
        	// starts empty.
        	canvas.drawColor(0, PorterDuff.Mode.SRC);
        }
        bitmap = folder.wallpaperBitmap;
        i = folder.dominantColor;
        bitmap1 = folder.wallpaperBlur;
        Bitmap bitmap2 = BitmapUtils.createBitmap(folder.layoutConfig.folderIconSize, folder.layoutConfig.folderIconHeight, android.graphics.Bitmap.Config.RGB_565);
        // Argument order must match the casts in IconRenderTask.doInBackground. The RGB_565
        // scratch bitmap is recycled by that task.
        iandroid.util.TaskExecutor.execute(new IconRenderTask(folder), bitmap, i, bitmap1, bitmap2, folder.getTopInset());
    }
}
