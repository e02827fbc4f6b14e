/*
 * Supplies shared drawing resources for launcher icons: a close-button bitmap, a folder bitmap, a
 * darkening color filter, a title paint, and badge bitmaps drawn for a count. Text and badge sizes
 * come from the GridSpec taken from the controller, so they follow the cell scale and the display
 * density. The bitmaps and the filter are built on the first getter call and kept. clearCache
 * drops them, so the next getter decodes them again. The title paint is held through a soft
 * reference and rebuilt whenever it has been collected.
 */
package com.talnevel.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;

public class BadgeStyle
{
    private Bitmap closeBitmap;
    private Bitmap folderBitmap;
    private GridSpec layoutMetrics;
    private ColorMatrixColorFilter grayFilter;
    private IconFactory iconFactory;
    public Rect previewBounds = new Rect();
    public Rect iconBounds;
    public Point iconPosition;
    public Point iconOffset;
    public Paint fillPaint;
    public Paint strokePaint;
    private Context appContext;
    /**
     * A soft reference lets the VM reclaim the paint under memory pressure. getTitlePaint then
     * builds a new one.
     */
    private SoftReference titlePaintCache;
    public Paint bitmapPaint;
    public Rect srcRect = new Rect();
    public Rect dstRect = new Rect();
    public Paint paint = new Paint();
    private TypefaceProvider typefaceProvider;

    public BadgeStyle(Context context, WorkspaceController controller)
    {
        iconBounds = new Rect();
        iconPosition = new Point();
        iconOffset = new Point();
        fillPaint = new Paint();
        strokePaint = new Paint();
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // The application context is kept rather than the given one. All later resource decoding
        // goes through it.
        appContext = context.getApplicationContext();
        layoutMetrics = controller.getLayoutConfig();
        typefaceProvider = controller.getTypefaceProvider();
        iconFactory = controller.getIconFactory();
    }

    public void release()
    {
    }

    public void onDetach()
    {
    }

    public void clearCache()
    {
        closeBitmap = null;
        folderBitmap = null;
        grayFilter = null;
    }

    public Paint createTitlePaint()
    {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The size is the smaller of 14 cell units and 14 dp. With cellHeight 90 px and density 2,
        // the cell value is 21 and the dp value is 28, so 21 is used.
        paint.setTextSize(Math.min(layoutMetrics.scaleCellHeight(14F), layoutMetrics.dpToPxFloat(14F)));
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        // A 16 px blurred, unoffset, half-transparent black shadow keeps white titles readable on
        // any background.
        paint.setShadowLayer(16F, 0.0F, 0.0F, 0x80000000);
        paint.setTypeface(typefaceProvider.getSecondaryTypeface());
        return paint;
    }

    public Paint getTitlePaint()
    {
        Paint paint;
        // The paint is rebuilt in two cases: when no reference exists yet, and when the garbage
        // collector has cleared it.
        if(titlePaintCache == null)
            paint = null;
        else
            paint = (Paint)titlePaintCache.get();
        if(paint == null)
        {
            paint = createTitlePaint();
            titlePaintCache = new SoftReference(paint);
        }
        return paint;
    }

    public Bitmap getCloseBitmap()
    {
        if(closeBitmap == null)
            closeBitmap = BitmapFactory.decodeResource(appContext.getResources(), com.talnevel.launcher.R.drawable.xbutton);
        return closeBitmap;
    }

    public ColorMatrixColorFilter getGrayFilter()
    {
        // Red, green and blue are each multiplied by 0.75 with no offset, and alpha is kept.
        // Colors are darkened by a quarter rather than desaturated.
        if(grayFilter == null)
            grayFilter = new ColorMatrixColorFilter(new float[] {
                0.75F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.75F, 0.0F, 0.0F, 0.0F, 
                0.0F, 0.0F, 0.75F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F
            });
        return grayFilter;
    }

    public Bitmap createBadge(int count)
    {
        float textSize = layoutMetrics.dpToPx(16);
        Bitmap background = BitmapUtils.decodeResource(appContext, com.talnevel.launcher.R.drawable.badge);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        paint.setTypeface(typefaceProvider.getPrimaryTypeface());
        paint.setFakeBoldText(true);
        // Grouping follows the default locale. A count of 1234 formats as "1,234" with a comma
        // separator.
        String text = (new DecimalFormat("#,###")).format(count);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // The badge widens only by the part of the text wider than 9 dp. At density 2 (18 px), a
        // 30 px text on a 40 px background gives 40 + 12 = 52. A text up to 18 px keeps the
        // background width.
        int width = Math.max(0, rect.width() - layoutMetrics.dpToPx(9)) + background.getWidth();
        int height = background.getHeight();
        Bitmap badge = BitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(badge);
        if(width > background.getWidth())
        {
            // stretch the badge background: left half, right half, and the middle column repeated
            int half = background.getWidth() / 2;
            canvas.drawBitmap(background, new Rect(0, 0, half, height), new Rect(0, 0, half, height), null);
            // The right half is drawn flush against the new right edge, and the one-pixel column
            // at half then fills the gap between the halves.
            canvas.drawBitmap(background, new Rect(half, 0, background.getWidth(), height), new Rect(width - half, 0, width, height), null);
            canvas.drawBitmap(background, new Rect(half, 0, half + 1, height), new Rect(half, 0, width - half, height), null);
        } else
        {
            canvas.drawBitmap(background, 0.0F, 0.0F, null);
        }
        // The text is centred horizontally, with its baseline 6 dp above the bottom edge.
        canvas.drawText(text, width / 2, height - layoutMetrics.dpToPx(6), paint);
        return badge;
    }

    public Bitmap getFolderBitmap()
    {
        if(folderBitmap == null)
            folderBitmap = iconFactory.fitToIconSize(BitmapUtils.decodeResource(appContext, com.talnevel.launcher.R.drawable.folder));
        return folderBitmap;
    }

    
}
