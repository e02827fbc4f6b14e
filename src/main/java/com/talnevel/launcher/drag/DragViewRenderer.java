/*
 * Draws the dragged icon at full size by passing scale 1 to the base class's scaled drawing
 * helpers, with and without highlight.
 */
package com.talnevel.launcher.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.talnevel.launcher.GridSpec;

public class DragViewRenderer extends BaseDragRenderer {
	public DragViewRenderer(GridSpec gridProfile) {
		super(gridProfile);
	}
	
	@Override
	public void draw(DragState renderState, Canvas canvas, int x, int y) {
		drawScaled(renderState, canvas, x, y, 1);
	}

	@Override
	protected Bitmap createDragBitmap(DragState renderState, boolean highlight) {
		// Returns null whatever the highlight flag is, so this renderer supplies no drag bitmap of
		// its own.
		return null;
	}

	@Override
	protected void drawWithHighlight(DragState renderState, Canvas canvas, int x, int y, boolean highlight) {
		drawScaledHighlight(renderState, canvas, x, y, highlight, 1);
	}
}
