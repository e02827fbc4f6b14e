/*
 * Converts between a fixed grid of GridSpec.cellColumns by GridSpec.cellRows cells and pixel
 * coordinates, reading cell sizes, spacing and margins from the GridSpec on every call.
 * fillPosition goes from an index to a cell's top-left point. getPositionIndex and getHitIndex go
 * from a touch point back to a cell index packed with a zone or slot code, or return -1 for a
 * miss. Cells are numbered row by row.
 */
package com.talnevel.launcher.paging;

import android.graphics.Point;

import com.talnevel.launcher.GridSpec;

public class GridPageLayout extends PageLayout {
    private GridSpec layoutCalculator;
    private int hitOffsetY;
    private int yOffset;

    public GridPageLayout(GridSpec layoutCalculator) {
        this.layoutCalculator = layoutCalculator;
    }

    @Override
    public void fillPosition(int index, int count, Point position) {
        // count is not used. Example with 4 columns: index 6 gives row 1, column 2.
        int row = index / GridSpec.cellColumns;
        int col = index % GridSpec.cellColumns;
        position.x = columnX(col);
        position.y = rowY(row);
    }

    private int columnX(int index) {
        // Example: margin 10, cellWidth 100 and spacing 20 at column 2 give 10 + 240 + 20 = 270,
        // so each column starts one spacing past the margin.
        return this.layoutCalculator.gridLeftMargin + ((this.layoutCalculator.cellWidth + this.layoutCalculator.cellSpacingX) * index) + this.layoutCalculator.cellSpacingX;
    }

    private int rowY(int rowIndex) {
        // Rows are shifted by yOffset and slopOffset. The hit tests below use hitOffsetY instead.
        return this.yOffset + this.layoutCalculator.slopOffset + ((this.layoutCalculator.cellHeightWithPadding + this.layoutCalculator.cellSpacingY) * rowIndex) + this.layoutCalculator.cellSpacingY;
    }

    // Packs the cell under the point together with its horizontal zone (0 left edge, 1 middle, 2 right edge)
    @Override
    public int getPositionIndex(int x, int y) {
        int cellWidth = this.layoutCalculator.cellWidth;
        int cellSpacingX = this.layoutCalculator.cellSpacingX;
        // Column spans start half a spacing in, so each span is centred on its cell; points left
        // of startX fall in column 0, zone 0.
        int startX = this.layoutCalculator.gridLeftMargin + (cellSpacingX / 2);
        int col = 0;
        int colPosition = 0;
        if (x >= startX) {
            int xDistance = x - startX;
            int cellSpan = cellWidth + cellSpacingX;
            // The column is clamped to the last one, so points past the grid's right edge still
            // map to it; rows are not clamped.
            col = Math.min(xDistance / cellSpan, GridSpec.cellColumns - 1);
            int remainingX = xDistance % cellSpan;
            // Example: margin 10, cellWidth 100 and spacing 20 give startX 20, span 120 and
            // threshold 35. x 150 leaves remainder 10, so column 1, zone 0; x 240 leaves 100,
            // which is at least 120 - 35, so zone 2.
            int leftThreshold = (cellSpacingX / 2) + (cellWidth / 4);
            colPosition = remainingX < leftThreshold ? 0 : remainingX >= cellSpan - leftThreshold ? 2 : 1;
        }
        int paddedCellHeight = this.layoutCalculator.cellHeightWithPadding;
        int cellSpacingY = this.layoutCalculator.cellSpacingY;
        // Points above startY fall in row 0 and skip the gap test.
        int startY = this.hitOffsetY + this.layoutCalculator.slopOffset + cellSpacingY;
        int row = 0;
        if (y >= startY) {
            int yDistance = y - startY;
            int rowSpan = paddedCellHeight + cellSpacingY;
            row = yDistance / rowSpan;
            // The span steps by the padded height, but only the first cellHeight pixels count as
            // the cell, so the padding and spacing below it miss with -1.
            if (yDistance % rowSpan >= this.layoutCalculator.cellHeight) {
                return -1;
            }
        }
        return packCell((GridSpec.cellColumns * row) + col, colPosition);
    }

    @Override
    public int getHitIndex(int x, int y, int mode) {
        int col;
        int row;
        int padX;
        int padY;
        int slotX;
        int slotY;
        int gridIndex = -1;
        if (mode == 0) {
            // Mode 0 hits only the cell rectangle itself, with no padding zone, and always returns
            // slot 0.
            int leftMargin = this.layoutCalculator.gridLeftMargin + this.layoutCalculator.cellSpacingX;
            if (x >= leftMargin) {
                int topMargin = this.layoutCalculator.slopOffset + this.layoutCalculator.cellSpacingY;
                if (y >= topMargin) {
                    if (!((x - leftMargin) % (this.layoutCalculator.cellWidth + this.layoutCalculator.cellSpacingX) >= this.layoutCalculator.cellWidth || (y - (topMargin + this.hitOffsetY)) % (this.layoutCalculator.cellHeightWithPadding + this.layoutCalculator.cellSpacingY) >= this.layoutCalculator.cellHeight)) {
                        col = (x - leftMargin) / (this.layoutCalculator.cellWidth + this.layoutCalculator.cellSpacingX);
                        row = ((y - topMargin) - this.hitOffsetY) / (this.layoutCalculator.cellHeightWithPadding + this.layoutCalculator.cellSpacingY);
                        // Points right of or below the grid fail these bounds and fall through to
                        // -1.
                        if (col < getColumnCount() && row < getRowCount()) {
                            gridIndex = (getColumnCount() * row) + col;
                            return packSlot(gridIndex, 0);
                        }
                    }
                }
            }
        } else {
            // Cells are widened by the preview padding; the top-left corner hits slot 1, the cell itself slot 0
            padX = this.layoutCalculator.previewPadTop + this.layoutCalculator.shadowWidth;
            padY = this.layoutCalculator.previewPadBottom + this.layoutCalculator.shadowWidth;
            if (x < (this.layoutCalculator.gridLeftMargin + this.layoutCalculator.cellSpacingX) - padX
                    || y < (this.layoutCalculator.slopOffset + this.layoutCalculator.cellSpacingY) - padY) {
                return -1;
            }
            slotX = (x - (this.layoutCalculator.gridLeftMargin + this.layoutCalculator.cellSpacingX)) + padX;
            slotY = ((y - (this.layoutCalculator.slopOffset + this.layoutCalculator.cellSpacingY)) - this.hitOffsetY) + padY;
            int cellSpanX = this.layoutCalculator.cellWidth + this.layoutCalculator.cellSpacingX;
            int cellSpanY = this.layoutCalculator.cellHeightWithPadding + this.layoutCalculator.cellSpacingY;
            int remainderX = slotX % cellSpanX;
            int remainderY = slotY % cellSpanY;
            // Each cell's hit area reaches padX to its left and padY above it; anything in the
            // rest of the span misses.
            if (remainderX >= this.layoutCalculator.cellWidth + padX || remainderY >= this.layoutCalculator.cellHeight + padY) {
                return -1;
            }
            col = slotX / cellSpanX;
            row = slotY / cellSpanY;
            if (col < getColumnCount() && row < getRowCount()) {
                gridIndex = (getColumnCount() * row) + col;
                // Example: with shadowWidth 4 and a 20 by 20 close button, a point whose
                // remainders are both under 24 hits slot 1; a point in the pad strip but outside
                // that corner returns -1.
                if (remainderX < this.layoutCalculator.shadowWidth + this.layoutCalculator.closeButtonWidth && remainderY < this.layoutCalculator.shadowWidth + this.layoutCalculator.closeButtonHeight) {
                    return packSlot(gridIndex, 1);
                }
                if (remainderX < padX || remainderY < padY) {
                    return -1;
                }
                return packSlot(gridIndex, 0);
            }
        }
        return -1;
    }

    @Override
    public boolean isFull() {
        return true;
    }

    @Override
    public int getRowCount() {
        return GridSpec.cellRows;
    }

    @Override
    public int getColumnCount() {
        return GridSpec.cellColumns;
    }

    /**
     * hitOffsetY only shifts hit testing, and only vertically; fillPosition uses yOffset.
     */
    public void setHitOffsetY(int hitOffsetY) {
        this.hitOffsetY = hitOffsetY;
    }

    /**
     * Added to every row's y in fillPosition; columns are unaffected.
     */
    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }
}
