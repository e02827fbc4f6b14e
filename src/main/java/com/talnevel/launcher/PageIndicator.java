/*
 * Draws a centered row of page dots for the springboard; setPageCount and setCurrentPage each
 * store a value and redraw.
 */
package com.talnevel.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page dots: one per page, centred in the view, the current one opaque white and the others
 * white at 40% alpha. Nothing is drawn for fewer than two pages.
 */
public class PageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float dotSize;
    private float dotGap;
    private int pageCount;
    private int currentPage;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Sizes are in dp: on a density 2 screen a dot is 12 px wide, with 16 px gaps.
        float density = getResources().getDisplayMetrics().density;
        dotSize = 6 * density;
        dotGap = 8 * density;
    }

    public void setPageCount(int count) {
        pageCount = count;
        invalidate();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount <= 1) {
            return;
        }
        float step = dotSize + dotGap;
        // With 3 pages at density 1, dots of 6 and gaps of 8 span 34 px. In a 100 px view the
        // first center is at 33 + 3 = 36, then 50 and 64.
        float total = pageCount * dotSize + (pageCount - 1) * dotGap;
        float x = (getWidth() - total) / 2f + dotSize / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            // A currentPage outside 0..pageCount-1 leaves every dot dim.
            paint.setColor(i == currentPage ? 0xFFFFFFFF : 0x66FFFFFF);
            canvas.drawCircle(x + i * step, y, dotSize / 2f, paint);
        }
    }
}
