/*
 * Renders the frosted folder background bitmap on a background thread. It takes one of two paths.
 * With a wallpaper bitmap or on a huge screen, it copies the wallpaper under the folder overlay
 * square into the scratch bitmap, blurs it, clips it to a rounded rectangle on the target and adds
 * a tint. Otherwise it fills the rounded rectangle with the dominant color, nearly opaque, and
 * adds the same tint. The task stores itself in the controller's weak reference on start and
 * clears it in onPostExecute, which is how RenderIconRunnable finds a running task to cancel.
 */
package com.talnevel.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

class IconRenderTask extends AsyncTask
{
    final WorkspaceController controller;
    
    IconRenderTask(WorkspaceController controller)
    {
        this.controller = controller;
    }
	
	@Override
	protected void onPreExecute()
    {
        controller.blurTaskRef = new WeakReference(this);
    }

    /**
     * The parameter order matches the execute call in RenderIconRunnable: wallpaper (may be null),
     * dominant color, target, scratch and top inset.
     */
    protected Object doInBackground(Object params[])
    {
        Bitmap wallpaper = (Bitmap)params[0];
        int dominantColor = ((Integer)params[1]).intValue();
        Bitmap target = (Bitmap)params[2];
        Bitmap scratch = (Bitmap)params[3];
        int topInset = ((Integer)params[4]).intValue();
        // The corner radius is about 11.8% of each side, so a 608 px square gets 72 px corners.
        float radiusX = controller.layoutConfig.folderIconSize * 0.118421055F;
        float radiusY = controller.layoutConfig.folderIconHeight * 0.118421055F;
        if(wallpaper != null || controller.layoutConfig.isHugeScreen)
        {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            Rect crop = new Rect();
            Rect dst = new Rect();
            if(Application.scaledWallpaper && wallpaper != null)
            {
                // With scaled wallpaper, the crop shifts by a tenth of the wallpaper's width and
                // height. It covers 80% of the overlay square, which zooms it when drawn into the
                // scratch bitmap.
                crop.left = controller.layoutConfig.iconLeft + (int)(0.19999999F * wallpaper.getWidth() / 2.0F);
                crop.top = topInset + (controller.layoutConfig.iconTop + (int)(0.19999999F * wallpaper.getHeight() / 2.0F));
                crop.right = crop.left + (int)(0.8F * controller.layoutConfig.folderIconSize);
                crop.bottom = crop.top + (int)(0.8F * controller.layoutConfig.folderIconHeight);
            } else
            {
                crop.left = controller.layoutConfig.iconLeft;
                // Adding topInset converts overlay coordinates into wallpaper coordinates.
                crop.top = topInset + controller.layoutConfig.iconTop;
                crop.right = crop.left + controller.layoutConfig.folderIconSize;
                crop.bottom = crop.top + controller.layoutConfig.folderIconHeight;
            }
            Canvas canvas = new Canvas(scratch);
            if(wallpaper != null)
            {
                dst.set(0, 0, scratch.getWidth(), scratch.getHeight());
                // The crop is scaled to fill the whole scratch bitmap.
                canvas.drawBitmap(wallpaper, crop, dst, null);
            } else
            {
                Drawable drawable = controller.wallpaperDrawable;
                // A drawable with no intrinsic size (0 or -1) is skipped, which leaves the scratch
                // bitmap undrawn before the blur.
                if(drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
                {
                    // Negative bounds place the region under crop at the scratch bitmap's origin.
                    drawable.setBounds(-crop.left, -crop.top, (scratch.getWidth() + drawable.getIntrinsicWidth()) - crop.right, (scratch.getHeight() + drawable.getIntrinsicHeight()) - crop.bottom);
                    drawable.draw(canvas);
                }
            }
            BitmapUtils.blur(scratch, null, 255, 32);
            canvas.setBitmap(target);
            Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(Color.BLACK);
            RectF bounds = new RectF(0.0F, 0.0F, target.getWidth(), target.getHeight());
            // The opaque black rounded rectangle acts as a mask. With SRC_IN, scratch pixels are
            // kept only where the target already has alpha, so the blur takes the rounded shape.
            canvas.drawRoundRect(bounds, radiusX, radiusY, fillPaint);
            paint.reset();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(scratch, 0.0F, 0.0F, paint);
            // A translucent light overlay is drawn over the clipped blur.
            fillPaint.setColor(0x50b6c1b6);
            canvas.drawRoundRect(bounds, radiusX, radiusY, fillPaint);
        } else
        {
            Canvas canvas = new Canvas(target);
            Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Alpha 0xF0 replaces whatever alpha the dominant color had.
            fillPaint.setColor(0xf0000000 | dominantColor & 0xffffff);
            RectF bounds = new RectF(0.0F, 0.0F, target.getWidth(), target.getHeight());
            canvas.drawRoundRect(bounds, radiusX, radiusY, fillPaint);
            fillPaint.setColor(0x50b6c1b6);
            canvas.drawRoundRect(bounds, radiusX, radiusY, fillPaint);
        }
        // Both branches end here, so the scratch bitmap passed in is recycled each time the
        // rendering completes.
        scratch.recycle();
        return null;
    }

    protected void onPostExecute(Object result)
    {
        controller.blurTaskRef = null;
    }
}
