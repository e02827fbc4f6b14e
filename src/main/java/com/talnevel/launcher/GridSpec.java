/*
 * The constructor classifies the screen by its diagonal in inches and picks cell, icon and dock
 * sizes. layout then uses the container view to set the grid counts, the spacing, the preview
 * padding and the centred square of the folder overlay. Each scale helper treats 60 units as one
 * cell, so scaleCellHeightInt(30) gives half a cell height. Code that needs layout results
 * registers through runWhenReady. isReady becomes true after the first layout, and later layout
 * calls recompute the sizes without running any callbacks.
 */
package com.talnevel.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Iterator;
import java.util.Vector;

/**
 * Holds every pixel size used to lay out the grid, dock and folder overlay. The constructor fixes
 * cell and icon sizes from display metrics. layout fills in the rest once the container size
 * is known, then runs the queued callbacks.
 */
public class GridSpec
{
    public int totalHeight;
    public int totalWidth;
    /**
     * This is true when the horizontal gap between cells is wider than a cell.
     */
    public boolean hasSpareWidth;
    public int closeButtonWidth;
    public int closeButtonHeight;
    public int dockVerticalPadding;
    public int availableHeight;
    public int innerLeft;
    public int containerWidth;
    public int folderIconHeight;
    public int minGapRight;
    public int slopOffset;
    public int labelPaddingLeft;
    public int previewPaddingLeft;
    public int previewPaddingRight;
    public int bottomPadding;
    public int iconLeft;
    public int shadowBottom;
    public int cellSpacingY;
    public int cellSpacingX;
    public int dockHeight;
    public int containerHeight;
    public int previewInset;
    public int contentRight;
    public int insetX;
    public int insetY;
    public int totalWidthWithBack;
    public int shadowWidth;
    public int shadowTop;
    public int iconHeight;
    public int iconTop;
    public int iconWidth;
    public int titleSpacing;
    public int titleGap;
    public int previewPadBottom;
    public int cellHeight;
    public int previewPadTop;
    public int folderIconSize;
    public int previewOffsetX;
    public int cellWidth;
    public int previewOffsetY;
    
    public int cellHeightWithLabel;
    public int cellHeightWithPadding;
    
    public boolean isHugeScreen;
    public boolean isLargeDisplay;
    /**
     * The display density is the factor used by dpToPx and dpToPxFloat.
     */
    private float density;
    public boolean isTablet;
    /**
     * Grid counts are static, so all instances share them and the last layout call wins.
     */
    public static int cellsPerPage;
    public static int dockCellCount = 4;
    public static int cellColumns = 4;
    public static int cellRows = 4;
    private Resources resources;
    private Point scratchPoint;
    /**
     * Callbacks wait here until the first layout. The field is then set to null, and that null is
     * what isReady tests.
     */
    private Vector pendingRunnables;
    public boolean isPortrait;
    public int screenHeight;
    public int gridLeftMargin;
    public int maxPad;
    public int badgeWidth;
    public int badgeHeight;
    public int gapX;
    public int gapY;
    public int contentWidth;
    public int contentHeight;
    public int offsetX;
    public int offsetY;
    public int contentLeft;
    
    public GridSpec(Context context, boolean scaleCells, Boolean hugeScreen)
    {
        isTablet = false;
        isHugeScreen = false;
        isLargeDisplay = false;
        isPortrait = true;
        scratchPoint = new Point();
        pendingRunnables = new Vector();
        resources = context.getResources();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        int dpi = metrics.densityDpi;
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Orientation is read only here, so layout keeps using the orientation seen at
        // construction.
        isPortrait = display.getHeight() > display.getWidth();
        // screen diagonal in inches
        float diagonal = (float)Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels) / dpi;
        // The diagonal uses densityDpi. A 1080x1920 screen at 480 dpi gives 2203 / 480 = 4.59
        // inches, so it counts as tablet and large but not huge by default, being under 4.8.
        isTablet = diagonal >= 4.5F;
        isLargeDisplay = diagonal >= 3.8F;
        // A null hugeScreen chooses automatically by diagonal. A non-null value overrides that,
        // but only a tablet can be huge.
        if(hugeScreen == null)
        	isHugeScreen = isTablet && diagonal >= 4.8F;
        else
        	isHugeScreen = isTablet && hugeScreen.booleanValue();
        
        // Only when scaleCells is set do cells scale with the display. Otherwise they are a fixed 60 dp.
        if(scaleCells)
        {
            if(isHugeScreen)
            {
            	// The cell edge is 0.56 inch scaled by diagonal / 9.697. At 240 dpi with a 9.697
            	// inch diagonal, that gives 0.56 * 240 = 134 px.
            	cellWidth = cellHeight = (int) (0.56F * dpi * (diagonal / 9.697F));
            } else
            if(isLargeDisplay)
            {
            	// At 320 dpi with a 3.496 inch diagonal, the cell edge is 0.31 * 320 = 99 px.
            	// Larger diagonals grow it proportionally.
            	cellWidth = cellHeight = (int) (0.31F * dpi * (diagonal / 3.496F));
            } else
            {
                cellWidth = dpToPx(60);
                cellHeight = dpToPx(60);
            }
        } else
        {
        	cellWidth = dpToPx(60);
            cellHeight = dpToPx(60);
        }
        if(isHugeScreen)
        {
        	iconWidth = iconHeight = dpToPx(50);
        	// The label adds the smaller of 18 dp and 18 cell units. With a 60 dp cell, the two
        	// are equal.
        	cellHeightWithLabel = cellHeight + Math.min(dpToPx(18), scaleCellHeightInt(18));
        	cellHeightWithPadding = cellHeight + Math.min(dpToPx(20), scaleCellHeightInt(20));
        	dockHeight = scaleCellHeightInt(98);
        } else
        {
        	iconWidth = iconHeight = dpToPx(29);
        	cellHeightWithLabel = cellHeight + Math.min(dpToPx(17), scaleCellHeightInt(17));
        	cellHeightWithPadding = cellHeight + Math.min(dpToPx(20), scaleCellHeightInt(20));
        	dockHeight = scaleCellHeightInt(96);
        }
        // Splits evenly, above and below, the space left in the dock after one padded cell.
        dockVerticalPadding = (dockHeight - cellHeightWithPadding) / 2;
        previewPadTop = dpToPx(9);
        previewPadBottom = dpToPx(9);
        shadowWidth = dpToPx(4);
        shadowTop = dpToPx(9);
        shadowBottom = shadowTop;
        maxPad = Math.max(previewPadBottom, shadowTop);
        badgeWidth = scaleCellWidthInt(13);
        badgeHeight = scaleCellHeightInt(13);
        gapX = scaleCellWidthInt(3);
        gapY = scaleCellHeightInt(3);
        // Sizes a 3x3 block of badges with two gaps each way, centred in the cell. With cellWidth
        // 120, badges are 26 and gaps 6, so the block is 90 wide and offsetX is 15.
        contentWidth = badgeWidth * 3 + gapX * 2;
        contentHeight = badgeHeight * 3 + gapY * 2;
        offsetX = (cellWidth - contentWidth) / 2;
        offsetY = (cellHeight - contentHeight) / 2;
        titleGap = dpToPx(7);
        titleSpacing = dpToPx(10);
        reset();
    }

    public void reset()
    {
    }

    public void layout(ViewGroup container, BadgeStyle badgeStyle, boolean fiveRows, int inset)
    {
        // The inset height is removed before any vertical sizing.
        containerWidth = container.getWidth();
        containerHeight = container.getHeight() - inset;
        // Huge screens use 4x5 in portrait and 5x4 in landscape with 6 dock cells. fiveRows gives 4x5,
        // otherwise 4x4.
        if(isHugeScreen)
        {
            if(isPortrait)
            {
            	cellColumns = 4;
            	cellRows = 5;
            } else
            {
            	cellColumns = 5;
            	cellRows = 4;
            }
            dockCellCount = 6;
        } else
        if(fiveRows)
        {
            dockCellCount = 4;
            cellRows = 5;
            cellColumns = 4;
        } else
        {
            dockCellCount = 4;
            cellColumns = 4;
            cellRows = 4;
        }
        int spareWidth = containerWidth - cellWidth * cellColumns;
        if(isHugeScreen)
        {
        	// On huge screens, each column donates 10 dp to the spacing, and the grid is shifted
        	// left by half the total donated.
        	cellSpacingX = (spareWidth + dpToPx(10) * cellColumns) / (1 + cellColumns);
        	gridLeftMargin = -(dpToPx(10) * cellColumns / 2);
        } else
        {
        	cellSpacingX = spareWidth / (1 + cellColumns);
        	// Half the remainder centres the grid. spareWidth = 128 with 4 columns gives spacing 25 and
        	// margin 1.
        	gridLeftMargin = spareWidth % (1 + cellColumns) / 2;
        }
        // Layout needs the close button's size, so this may trigger the bitmap decode inside
        // BadgeStyle.
        Bitmap closeBitmap = badgeStyle.getCloseBitmap();
        closeButtonWidth = closeBitmap.getWidth();
        closeButtonHeight = closeBitmap.getHeight();
        // The preview inset is the smaller of a quarter cell and half the horizontal spacing.
        previewInset = Math.min(cellWidth / 4, cellSpacingX / 2);
        previewPaddingLeft = Math.max(previewInset, previewPadTop);
        previewPaddingRight = Math.max(previewInset, shadowBottom);
        hasSpareWidth = cellSpacingX > cellWidth;
        // This is written to a static field, so every instance sees the page size from the latest
        // layout.
        cellsPerPage = cellRows * cellColumns;
        availableHeight = (containerHeight - dockHeight - titleGap) - dpToPx(8);
        // Leftover height is shared by the gaps between rows plus 1.6 extra gap shares. With
        // available 1200, padded cell 200 and 4 rows, (1200 - 800) / 4.6 gives 86.
        cellSpacingY = (int)((availableHeight - cellHeightWithPadding * cellRows) / (1.6F + (cellRows - 1)));
        // This equals minus a fifth of the vertical spacing. A spacing of 86 gives (int)(68.8 -
        // 86) = -17.
        slopOffset = (int)(0.8F * cellSpacingY - cellSpacingY);
        // These three paddings are raw pixels, not converted from dp.
        bottomPadding = 16;
        minGapRight = 16;
        labelPaddingLeft = 16;
        contentLeft = Math.max(labelPaddingLeft, previewPaddingLeft);
        contentRight = Math.max(minGapRight, previewPaddingRight);
        innerLeft = Math.max(contentLeft, previewPadTop);
        totalWidth = contentLeft + cellWidth + contentRight;
        totalHeight = bottomPadding + cellHeightWithPadding + maxPad;
        totalWidthWithBack = innerLeft + cellWidth + contentRight;
        int maxIconSize = scaleCellWidthInt(304);
        // Starts from the container height minus twice the sum of two 8 dp margins and the title
        // drawable's height. It is then capped by the width less 16 dp and by 304 cell units. With
        // height 1800, density 2 and a 60 px title, that gives 1800 - 2 * (32 + 60) = 1616. Width
        // 1080 gives 1048, and cellWidth 120 gives 608, so the result is 608.
        int iconSize = containerHeight - (2 * dpToPx(8) + resources.getDrawable(R.drawable.folder_title).getIntrinsicHeight()) * 2;
        iconSize = Math.min(iconSize, Math.min(containerWidth - 2 * dpToPx(8), maxIconSize));
        folderIconSize = iconSize;
        folderIconHeight = iconSize;
        iconLeft = (containerWidth - iconSize) / 2;
        iconTop = (containerHeight - folderIconHeight) / 2;
        // Each side is inset by 8.6% of the square. The preview offsets then centre a 3x3 block of
        // cells in what remains, and they go negative if the block does not fit.
        insetX = (int)(0.086F * folderIconSize);
        insetY = (int)(0.086F * folderIconHeight);
        previewOffsetX = ((folderIconSize - 2 * insetX) - 3 * cellWidth) / 2;
        previewOffsetY = ((folderIconHeight - 2 * insetY) - 3 * cellHeightWithPadding) / 2;
        // Queued callbacks run once, in order of registration, on the thread calling layout. The
        // queue is then dropped.
        if(pendingRunnables != null)
        {
            for(Iterator iterator = pendingRunnables.iterator(); iterator.hasNext();)
                ((Runnable)iterator.next()).run();
            pendingRunnables = null;
        }
    }

    public boolean isReady()
    {
        return pendingRunnables == null;
    }

    /**
     * Gives equal gaps for count cells with count + 1 gaps. Width 1080 with four 120 px cells
     * gives 600 / 5 = 120.
     */
    public int computeGap(int count)
    {
        return (containerWidth - cellWidth * count) / (count + 1);
    }

    public float scaleCellWidth(float units)
    {
        return cellWidth * units / 60F;
    }

    public float scaleCellHeight(float units)
    {
        return cellHeight * units / 60F;
    }

    /**
     * Integer division truncates. With cellWidth 100 and 13 units, the result is 1300 / 60 = 21.
     */
    public int scaleCellWidthInt(int units)
    {
        return cellWidth * units / 60;
    }
    
    /**
     * Uses the same formula as scaleCellWidth.
     */
    public float scaleCellWidthPrecise(float units)
    {
        return cellWidth * units / 60F;
    }

    public int scaleCellHeightInt(int units)
    {
        return cellHeight * units / 60;
    }

    /**
     * Adding 0.5 rounds positive values to the nearest pixel. At density 1.5, 9 dp gives 13.5 +
     * 0.5, which truncates to 14.
     */
    public int dpToPx(int dp)
    {
        return (int)(dp * density + 0.5F);
    }

    public float dpToPxFloat(float dp)
    {
        return dp * density;
    }
    
    public Rect getBoundsAt(int x, int y)
    {
        Rect rect = new Rect();
        computeBounds(x, y, rect);
        return rect;
    }

    /**
     * The rectangle grows past the cell: by the preview inset on the left, by the inset plus the
     * shadow on the right, by shadowTop above and by bottomPadding below.
     */
    public void computeBounds(int x, int y, Rect rect)
    {
        rect.left = x - previewInset;
        rect.right = cellWidth + (x + previewInset) + shadowBottom;
        rect.top = y - shadowTop;
        rect.bottom = (cellHeightWithPadding + y) + bottomPadding;
    }

    public int getPreviewEnd()
    {
        return previewInset + cellWidth + previewPaddingRight;
    }

    /**
     * Five-row grids always count as roomy. Otherwise, the leftover height split six ways must
     * reach 13 dp. At density 2, that needs at least 26 px per share.
     */
    public boolean hasEnoughRoom()
    {
        boolean enough;
        if(cellRows == 5)
        {
            enough = true;
        } else
        {
            int gap = (((containerHeight - dockHeight - titleGap) - dpToPx(8)) - cellHeightWithPadding * cellRows) / 6;
            enough = false;
            if(gap >= dpToPx(13))
                enough = true;
        }
        return enough;
    }

    /**
     * Undoes offsetPointIn by moving the point back by contentLeft and maxPad.
     */
    public void offsetPointOut(Point point)
    {
        point.x -= contentLeft;
        point.y -= maxPad;
    }

    public void offsetPointIn(Point point)
    {
        point.x += contentLeft;
        point.y += maxPad;
    }

    public void runWhenReady(Runnable runnable)
    {
        // Before the first layout the runnable is queued. After it, the runnable runs at
        // once on the caller's thread.
        if(pendingRunnables == null)
            runnable.run();
        else
            pendingRunnables.add(runnable);
    }

}
