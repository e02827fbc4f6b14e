package com.talnevel.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Draws the folder background into the blur bitmap off the main thread. It draws either a blurred
 * crop of the wallpaper or a rounded rectangle in the dominant colour.
 */
class IconRenderTask extends AsyncTask
{
    final WorkspaceController folder;
    
    IconRenderTask(WorkspaceController workspacecontroller)
    {
        folder = workspacecontroller;
    }
	
	@Override
	protected void onPreExecute()
    {
        // A weak reference lets the next RenderIconRunnable cancel this task without keeping it
        // alive.
        WeakReference weakreference = new WeakReference(this);
        folder.blurTaskRef = weakreference;
    }

    protected Object doInBackground(Object aobj[])
    {
        // Parameters arrive in the order RenderIconRunnable passes them: wallpaper, dominant
        // colour, target, scratch bitmap, top inset.
        Bitmap bitmap = (Bitmap)aobj[0];
        int i = ((Integer)aobj[1]).intValue();
        Bitmap bitmap1 = (Bitmap)aobj[2];
        Bitmap bitmap2 = (Bitmap)aobj[3];
        int j = ((Integer)aobj[4]).intValue();
        // Corner radii scale with the icon size. For example, a size of 304 gives a radius of 36
        // px.
        float f = (float)folder.layoutConfig.folderIconSize * 0.118421055F;
        float f1 = (float)folder.layoutConfig.folderIconHeight * 0.118421055F;
        if(bitmap != null || folder.layoutConfig.isHugeScreen)
        {
            Paint paint = new Paint(2);
            Rect rect = new Rect();
            Rect rect1 = new Rect();
            // With a scaled wallpaper the crop starts 10% of the wallpaper size further in and
            // covers 80% of the icon size.
            if(Application.scaledWallpaper && bitmap != null)
            {
                rect.left = folder.layoutConfig.iconLeft + (int)(0.19999999F * (float)bitmap.getWidth() / 2.0F);
                rect.top = j + (folder.layoutConfig.iconTop + (int)(0.19999999F * (float)bitmap.getHeight() / 2.0F));
                rect.right = rect.left + (int)(0.8F * (float)folder.layoutConfig.folderIconSize);
                rect.bottom = rect.top + (int)(0.8F * (float)folder.layoutConfig.folderIconHeight);
            } else
            {
                rect.left = folder.layoutConfig.iconLeft;
                rect.top = j + folder.layoutConfig.iconTop;
                rect.right = rect.left + folder.layoutConfig.folderIconSize;
                rect.bottom = rect.top + folder.layoutConfig.folderIconHeight;
            }
            Canvas canvas1 = new Canvas(bitmap2);
            if(bitmap != null)
            {
                rect1.set(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
                canvas1.drawBitmap(bitmap, rect, rect1, null);
            } else
            {
                Drawable drawable = folder.wallpaperDrawable;
                // A drawable with no intrinsic size (0 or -1) is skipped, which leaves the scratch
                // bitmap undrawn before the blur.
                if(drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
                {
                    // Negative bounds place the region under rect at the scratch bitmap's origin.
                    drawable.setBounds(-rect.left, -rect.top, (bitmap2.getWidth() + drawable.getIntrinsicWidth()) - rect.right, (bitmap2.getHeight() + drawable.getIntrinsicHeight()) - rect.bottom);
                    drawable.draw(canvas1);
                }
            }
            BitmapUtils.blur(bitmap2, null, 255, 32);
            canvas1.setBitmap(bitmap1);
            Paint paint2 = new Paint(1);
            paint2.setColor(0xff000000);
            RectF rectf1 = new RectF(0.0F, 0.0F, bitmap1.getWidth(), bitmap1.getHeight());
            // This opaque rounded rectangle is a mask: SRC_IN then keeps blurred pixels only
            // inside the rounded corners.
            canvas1.drawRoundRect(rectf1, f, f1, paint2);
            paint.reset();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas1.drawBitmap(bitmap2, 0.0F, 0.0F, paint);
            paint2.setColor(0x50b6c1b6);
            canvas1.drawRoundRect(rectf1, f, f1, paint2);
        } else
        {
            Canvas canvas = new Canvas(bitmap1);
            Paint paint1 = new Paint(1);
            // Alpha is forced to 0xf0 while the dominant colour's RGB is kept.
            paint1.setColor(0xf0000000 | i & 0xffffff);
            RectF rectf = new RectF(0.0F, 0.0F, bitmap1.getWidth(), bitmap1.getHeight());
            canvas.drawRoundRect(rectf, f, f1, paint1);
            paint1.setColor(0x50b6c1b6);
            canvas.drawRoundRect(rectf, f, f1, paint1);
        }
        // The scratch bitmap is recycled on both paths and must not be used afterwards.
        bitmap2.recycle();
        return null;
    }

    protected void onPostExecute(Object obj)
    {
        // Runs only on normal completion, so a cancelled task leaves blurTaskRef set.
        folder.blurTaskRef = null;
    }
}
