/*
 * Maps folder slot indexes to pixel positions and maps touch points back to slots, all from the
 * GridSpec measurements it is given. fillPosition turns an index into a cell's top-left corner,
 * row-major over three columns. getPositionIndex and getHitIndex do the reverse: the first also
 * reports a horizontal zone inside the cell, and the second can test the close-button box first.
 * Rows step by cellHeightWithPadding, but only the top cellHeight of each step counts as the cell.
 * GridSpec is read on every call, so changes to its fields take effect without a new positioner.
 */
package com.talnevel.launcher.paging;

import android.graphics.Point;

import com.talnevel.launcher.GridSpec;

/**
 * Cell geometry of an open folder's pages: 3 x 3 cells without spacing, centred in the square
 * folder panel. Positions are relative to the panel's top-left corner (GridSpec iconLeft,
 * iconTop).
 */
public class PagePositioner extends PageLayout {
    private static final int COLUMNS = 3;
    private static final int ROWS = 3;
    private GridSpec layoutCalculator;

    public PagePositioner(GridSpec layoutCalculator) {
        this.layoutCalculator = layoutCalculator;
    }

    /**
     * The panel inset plus the preview offset gives column 0's left edge; gridTop does the same
     * for y.
     */
    private int gridLeft() {
        return this.layoutCalculator.insetX + this.layoutCalculator.previewOffsetX;
    }

    private int gridTop() {
        return this.layoutCalculator.insetY + this.layoutCalculator.previewOffsetY;
    }

    @Override
    public void fillPosition(int index, int count, Point position) {
        // The count argument is unused. Index 4 is row 1, column 1.
        position.x = gridLeft() + (index % COLUMNS) * this.layoutCalculator.cellWidth;
        // Example: with cellWidth 100 and cellHeightWithPadding 120, index 5 (row 1, column 2)
        // lands at gridLeft() + 200, gridTop() + 120.
        position.y = gridTop() + (index / COLUMNS) * this.layoutCalculator.cellHeightWithPadding;
    }

    // Packs the cell under the point together with its horizontal zone (0 left edge, 1 middle, 2 right edge)
    @Override
    public int getPositionIndex(int x, int y) {
        int cellWidth = this.layoutCalculator.cellWidth;
        int startX = gridLeft();
        int col = 0;
        int colPosition = 0;
        // Points left of the grid fall into column 0, zone 0.
        if (x >= startX) {
            int xDistance = x - startX;
            // Columns are clamped to the last one; rows are not clamped.
            col = Math.min(xDistance / cellWidth, COLUMNS - 1);
            int remainingX = xDistance % cellWidth;
            int edge = cellWidth / 4;
            // With cellWidth 100, edge is 25, so remainders 0 to 24 give zone 0, 75 to 99 give
            // zone 2, and the rest give zone 1.
            colPosition = remainingX < edge ? 0 : remainingX >= cellWidth - edge ? 2 : 1;
        }
        int rowSpan = this.layoutCalculator.cellHeightWithPadding;
        int startY = gridTop();
        int row = 0;
        // Points above the grid count as row 0.
        if (y >= startY) {
            int yDistance = y - startY;
            // Example: with rowSpan 120 and cellHeight 100, yDistance 230 is row 1 at offset 110,
            // which is in the label band.
            row = yDistance / rowSpan;
            // Points in the label band below a cell's cellHeight return -1.
            if (yDistance % rowSpan >= this.layoutCalculator.cellHeight) {
                return -1;
            }
        }
        return packCell((COLUMNS * row) + col, colPosition);
    }

    @Override
    public int getHitIndex(int x, int y, int mode) {
        int cellWidth = this.layoutCalculator.cellWidth;
        int rowSpan = this.layoutCalculator.cellHeightWithPadding;
        if (mode != 0) {
            // The close-button box reaches padX left of and padY above each cell and wins over
            // the cell to its left or above, since the cells touch.
            int padX = this.layoutCalculator.previewPadTop + this.layoutCalculator.shadowWidth;
            int padY = this.layoutCalculator.previewPadBottom + this.layoutCalculator.shadowWidth;
            // Example: with padX 10 and cellWidth 100, x = gridLeft() - 5 gives slotX 5, column 0.
            // That point is inside the box when shadowWidth + closeButtonWidth exceeds 5.
            int slotX = x - (gridLeft() - padX);
            int slotY = y - (gridTop() - padY);
            if (slotX >= 0 && slotY >= 0) {
                int col = slotX / cellWidth;
                int row = slotY / rowSpan;
                if (col < COLUMNS && row < ROWS
                        && slotX % cellWidth < this.layoutCalculator.shadowWidth + this.layoutCalculator.closeButtonWidth
                        && slotY % rowSpan < this.layoutCalculator.shadowWidth + this.layoutCalculator.closeButtonHeight) {
                    return packSlot((COLUMNS * row) + col, 1);
                }
            }
        }
        // Only the cell rectangle hits; the label band below it and cells past the grid give -1.
        int left = gridLeft();
        int top = gridTop();
        // Mode 0, or a miss on every close box, falls through to this plain cell test.
        if (x < left || y < top || (y - top) % rowSpan >= this.layoutCalculator.cellHeight) {
            return -1;
        }
        int col = (x - left) / cellWidth;
        int row = (y - top) / rowSpan;
        // Points right of the third column or below the third row miss here, unlike in
        // getPositionIndex, which clamps the column.
        if (col < COLUMNS && row < ROWS) {
            return packSlot((COLUMNS * row) + col, 0);
        }
        return -1;
    }

    @Override
    public boolean isFull() {
        // Always reports not full, whatever the item count.
        return false;
    }

    @Override
    public int getRowCount() {
        return ROWS;
    }

    @Override
    public int getColumnCount() {
        return COLUMNS;
    }
}
