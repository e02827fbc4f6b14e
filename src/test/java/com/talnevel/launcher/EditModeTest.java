/*
 * Follows one edit session from start to end. A long press starts editing. Drags reorder icons on
 * a page, move one icon to the next page and drop another on the dock. Back then ends editing, and
 * the order is kept across a restart.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.talnevel.launcher.drag.BaseDragRenderer;
import com.talnevel.launcher.paging.PagedIconView;

import org.junit.Test;

public class EditModeTest extends Launching {
	@Test
	public void dragsReorderTurnPagesAndFillTheDockAndThePlacesAreKept() {
		start("A1", "A2", "A3", "A4", "A5", "A6");
		PagedIconView page = pageOf(item("A1"));
		Point cell2 = pointOf(page, 2);

		Point from = pointOf("A1");
		longPress("A1");
		assertTrue(launcher.workspaceController.isEditing());
		// In edit mode, items draw with a drag renderer and the moving panel shows.
		assertTrue(item("A2").getRenderer() instanceof BaseDragRenderer);
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.panelMoving).getVisibility());
		// From the point of cell 2, half a cell plus half the spacing reaches the edge shared with
		// the next cell. Taking 2 pixels off stays on cell 2's side, and the expected order puts
		// A1 right after A3.
		Point gap = new Point(cell2.x + launcher.gridSpec.cellWidth / 2 + launcher.gridSpec.cellSpacingX / 2 - 2, cell2.y);
		moveTo(from, gap, 500);
		touch(MotionEvent.ACTION_UP, gap);
		Start.idle(600);
		assertEquals("dock:\npage 1: Launcher Settings;\npage 2: A2; A3; A1; A4; A5; A6;\npage 3:", screen());

		// Holding A2 5 pixels from the right edge for 1500 ms moves it to page 3, while A1 stays
		// on its page.
		drag("A2", new Point(launcher.pageWidth - 5, cell2.y), 1500);
		assertEquals(page, pageOf(item("A1")));
		assertEquals(launcher.getPage(3), pageOf(item("A2")));

		showPageOf("A5");
		// The drop point is the middle of the dock bar.
		drag("A5", new Point(launcher.pageWidth / 2, launcher.dockBar.getTop() + launcher.dockBar.getHeight() / 2), 500);
		assertEquals(launcher.dockBar, pageOf(item("A5")));

		launcher.onBackPressed();
		Start.idle(300);
		assertFalse(launcher.workspaceController.isEditing());
		String left = "dock: A5;\npage 1: Launcher Settings;\npage 2: A3; A1; A4; A6;\npage 3: A2;";
		assertEquals(left, screen());
		restart();
		assertEquals(left, screen());
	}
}
